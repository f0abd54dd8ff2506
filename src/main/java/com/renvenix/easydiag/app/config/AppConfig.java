package com.renvenix.easydiag.app.config;

import com.renvenix.easydiag.app.download.DownloadOption;
import com.renvenix.easydiag.mvp.model.entity.BaseInfoResp;
import com.renvenix.easydiag.mvp.model.entity.BoxInfo;
import com.renvenix.easydiag.mvp.model.entity.SoftDetails;

import java.util.List;

/**
 * Session and configuration values shared by the screens while the process lives. Login and the
 * base-info call fill them; logout clears them. Strings start as "" so that the checks
 * {@code "".equals(...)} and the URL placeholder replacements work before anything is loaded.
 */
public class AppConfig {

    /** Software id of the box firmware ("cc" of the max-version query). */
    public static final int SOFT_ID = 7;
    /** Folder under /renvenix/golo_master_cn/ whose deviceinfo file holds the firmware version. */
    public static final String DOWNLOAD_SOFT_ID = "DOWNLOAD";

    /** Fixed application key used to sign requests that are not signed with the user's token. */
    public static String signKey = "easydiag-app-key";

    // 登录用户
    public static int userId = 0;
    /**
     * These strings stay non-null ("" when nobody is logged in), so the "".equals checks and URL
     * replacements need no null check.
     */
    public static String token = "";
    public static String userName = "";
    public static String account = "";
    /**
     * Unlike the strings, these start as null. Readers must check them before use.
     */
    public static BaseInfoResp.UserinfoBean userInfo;
    public static BaseInfoResp userData;

    // 当前诊断盒子（状态为 "1" 的默认盒子）
    public static BoxInfo boxInfo;
    /**
     * This is "" when no default box is bound. DownloadTask then falls back to the serial of the
     * no-box download account.
     */
    public static String serialNo = "";

    /** Credentials for downloading without a bound box (SoftDetails no_diag4_download). */
    public static SoftDetails.NoDiag4DownloadBean noDiag4DownloadBean;

    // 基础信息
    public static List<BaseInfoResp.HomeProductBean> homeProduct;
    /**
     * These are "" until the base-info call has answered.
     */
    public static String feedbackUrl = "";
    public static String rechargeUrl = "";
    public static String noneDiagboxBuyDiag4 = "";
    public static String storeUrl = "";
    /** Language code of the device (DeviceUtils), also filled into web page URLs. */
    public static String lanAddress = "";

    /** Whether the native LICENSE library loaded. */
    public static boolean licenseLoaded = false;

    /** How software packages are downloaded (see DownloadTask). */
    public static DownloadOption downloadOption = new DownloadOption();
}
