package com.renvenix.easydiag.mvp.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.config.ApiKeys;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.config.DeviceInfo;
import com.renvenix.easydiag.app.config.PathConfig;
import com.renvenix.easydiag.app.config.ServerSetting;
import com.renvenix.easydiag.app.data.cache.UrlCache;
import com.renvenix.easydiag.app.util.SignUtils;
import com.renvenix.easydiag.app.util.ZipUtils;
import com.renvenix.easydiag.app.utils.CpuUtils;
import com.renvenix.easydiag.app.utils.DirUtils;
import com.renvenix.easydiag.app.utils.PermissionHelper;
import com.renvenix.easydiag.contract.model.SoftDetailsModel;
import com.renvenix.easydiag.contract.view.SoftDetailsView;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.DiagSoftInfo;
import com.renvenix.easydiag.mvp.model.entity.DownloadPdfStatus;
import com.renvenix.easydiag.mvp.model.entity.DownloadStatus;
import com.renvenix.easydiag.mvp.model.entity.SoftDetails;
import com.renvenix.easydiag.mvp.model.entity.SoftPayInfo;
import com.renvenix.easydiag.mvp.model.entity.SoftPdfId;
import com.renvenix.easydiag.mvp.model.entity.UpdateInfo;
import com.renvenix.easydiag.mvp.model.entity.UrlBean;
import com.renvenix.easydiag.mvp.ui.activity.golobox.AddBoxActivity;
import com.renvenix.easydiag.mvp.ui.activity.me.WebViewActivity;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginMainActivity;
import com.renvenix.easydiag.mvp.ui.widget.DownloadPopupView;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.DeviceUtils;
import com.jess.arms.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 软件详情 Presenter: details and price of one software, buying it, the add-diagnosis record
 * (before a download and before the diagnosis app is opened), the diagnosis app's APK, the
 * download progress of the bottom button and the PDF documents.
 */
public class SoftDetailsPresenter extends BasePresenter<SoftDetailsModel, SoftDetailsView> {

    /**
     * The diagnosis app that runs the downloaded software.
     */
    private static final String DIAG_PACKAGE = "com.easydiag.diagnostic";

    /**
     * Used only for the permission requests of checkUpdate and fetchSoftDoc.
     */
    @Inject
    RxErrorHandler mErrorHandler;

    /**
     * The details last loaded; createPayOrder buys its first price spec.
     */
    private SoftDetails softDetails;
    /**
     * Set by loadSoftDetails. createPayOrder and its refresh read it, so an order made before any
     * load sends 0.
     */
    private int productId;
    // 公有参数 (the box user's, or the no-box download account's)
    private int userId = 0;
    /**
     * These three fields are written only by prepareUserInfo. openDiagApp reads sn, so
     * prepareUserInfo must run first.
     */
    private String token = "";
    private String sn = "";

    @Inject
    public SoftDetailsPresenter(SoftDetailsModel model, SoftDetailsView rootView) {
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取软件详情
     */
    @SuppressLint("CheckResult")
    public void loadSoftDetails(final Activity activity, final int productId) {
        if (!DeviceUtils.netIsConnected(activity)) {
            mRootView.showMessage(activity.getString(R.string.network_not_working));
            return;
        }
        // Stored only after the network check passes. With no network, the previous id stays for
        // createPayOrder.
        this.productId = productId;
        mRootView.showLoading();
        int userId = AppConfig.userId;
        String appId = "12520";
        String ver = "1.0.6";
        // Build.CPU_ABI gives only the primary ABI. The same apkBit is sent for the details, the
        // diagnosis record and the update check.
        String apkBit = CpuUtils.getApkBit(Build.CPU_ABI);
        String sn = AppConfig.serialNo;
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("ver", ver);
        params.put("user_id", String.valueOf(userId));
        params.put("product_id", String.valueOf(productId));
        params.put("sn", sn);
        params.put("apkBit", apkBit);
        // Signed with the user token here, while createPayOrder uses the app sign key. Keep each
        // call's key as it is.
        String sign = SignUtils.sign(AppConfig.token, params);

        mModel.getSoftDetails(url(activity, "easydiagjp.getDiagSoftDetail"), DeviceInfo.getDeviceInfo(activity), appId, ver,
                userId, productId, sn, apkBit, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<SoftDetails>>() {
                    @Override
                    public void accept(BaseResponse<SoftDetails> response) throws Exception {
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoading();
                        if (response == null) {
                            return;
                        }
                        if (response.isSuccess() && response.getData() != null) {
                            softDetails = response.getData();
                            // Without a box, software is fetched with this account.
                            if (softDetails.getNo_diag4_download() != null) {
                                // Overwritten only when the answer carries the account. An answer
                                // without it leaves the earlier account in AppConfig.
                                AppConfig.noDiag4DownloadBean = softDetails.getNo_diag4_download();
                            }
                            mRootView.showSoftDetails(softDetails);
                            mRootView.updatePayVisibility(true);
                        } else if (response.getMsg() != null) {
                            mRootView.showMessage(response.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onRequestError(activity, throwable);
                    }
                });
    }

    /**
     * 购买软件 with the first price of the details (payType "coins": from the wallet). A paid
     * order unlocks the software at once; an unpaid one opens its pay page when it has one.
     */
    @SuppressLint("CheckResult")
    public void createPayOrder(final Activity activity, final String payType) {
        // Only the first spec is ever bought. Without loaded details or with no spec, nothing is
        // sent.
        if (softDetails == null || softDetails.getSpec() == null || softDetails.getSpec().isEmpty()) {
            mRootView.showMessage(activity.getString(R.string.soft_data_error));
            return;
        }
        if (!DeviceUtils.netIsConnected(activity)) {
            mRootView.showMessage(activity.getString(R.string.network_not_working));
            return;
        }
        mRootView.showLoading();
        int userId = AppConfig.userId;
        String appId = "APP_ID_PLACEHOLDER";
        String ver = "1.0.6";
        String productId = String.valueOf(this.productId);
        String specId = String.valueOf(softDetails.getSpec().get(0).getGoods_spec_id());
        String sn = AppConfig.serialNo;
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("ver", ver);
        params.put("user_id", String.valueOf(userId));
        params.put("product_id", productId);
        params.put("goods_spec_id", specId);
        params.put("sn", sn);
        params.put("pay_type", payType);
        // Signed with the app sign key, unlike loadSoftDetails, which uses the user token.
        String sign = SignUtils.sign(AppConfig.signKey, params);

        mModel.createPayOrder(url(activity, "easydiagjp.createDiagSoftOrder"), DeviceInfo.getDeviceInfo(activity), appId, ver,
                userId, productId, specId, sn, payType, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<SoftPayInfo>>() {
                    @Override
                    public void accept(BaseResponse<SoftPayInfo> response) throws Exception {
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoading();
                        if (response == null) {
                            return;
                        }
                        SoftPayInfo payInfo = response.getData();
                        // A success without data is handled as a failure, showing the server
                        // message or a generic one.
                        if (!response.isSuccess() || payInfo == null) {
                            mRootView.showMessage(response.getMsg() != null ? response.getMsg()
                                    : activity.getString(R.string.service_exception));
                            return;
                        }
                        LogUtils.debugInfo(TAG, "order " + payInfo.getOrder_no() + " status " + payInfo.getStatus());
                        // Status is compared as text. Any status other than "3" opens the pay page
                        // when there is a url, and otherwise shows the message.
                        if ("3".equals(payInfo.getStatus())) {
                            // 已支付: the details now carry the validity date.
                            mRootView.showMessage(activity.getString(R.string.paied));
                            mRootView.updatePayVisibility(false);
                            // Reloads with the stored id, so the refresh is for the software just
                            // bought.
                            loadSoftDetails(activity, SoftDetailsPresenter.this.productId);
                        } else if (!TextUtils.isEmpty(payInfo.getPay_url())) {
                            // Payment happens in the web page. Nothing here waits for its result
                            // or reloads afterwards.
                            Intent intent = new Intent(activity, WebViewActivity.class);
                            intent.putExtra("title", activity.getString(R.string.pay_payment));
                            intent.putExtra("url", payInfo.getPay_url());
                            mRootView.launchActivity(intent);
                        } else {
                            mRootView.showMessage(response.getMsg() != null ? response.getMsg()
                                    : activity.getString(R.string.service_exception));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onRequestError(activity, throwable);
                    }
                });
    }

    /**
     * 添加诊断: records the software for the box (or the no-box account). With openDiagApp the
     * diagnosis app is opened once the server has accepted the record.
     */
    @SuppressLint("CheckResult")
    public void addDiagnosis(final Activity activity, final DiagSoftInfo softInfo, final boolean openDiagApp) {
        if (softInfo == null) {
            mRootView.showMessage(activity.getString(R.string.soft_data_error));
            return;
        }
        if (!DeviceUtils.netIsConnected(activity)) {
            mRootView.showMessage(activity.getString(R.string.network_not_working));
            return;
        }
        // Fills userId, token and sn. True means the user was already told or sent to add a box,
        // so return without a request.
        if (prepareUserInfo(activity)) {
            return;
        }
        // Loading shows only when the app is to be opened. A record made before a download runs
        // without it.
        if (openDiagApp) {
            mRootView.showLoading();
        }
        String apkBit = CpuUtils.getApkBit(Build.CPU_ABI);
        String productId = String.valueOf(softInfo.getProduct_id());
        Map<String, String> params = new HashMap<>();
        // The literal app id and version must equal those passed in the call below, because both
        // are signed.
        params.put("app_id", "12520");
        params.put("ver", "1.0.6");
        params.put("user_id", String.valueOf(userId));
        params.put("product_id", productId);
        params.put("sn", sn);
        params.put("apkBit", apkBit);
        // Signed with the token of the account that prepareUserInfo chose, so a no-box request
        // signs with that account's token.
        String sign = SignUtils.sign(token, params);

        mModel.addDiagnosis(url(activity, "easydiagjp.addDiagnosis"), DeviceInfo.getDeviceInfo(activity), "12520", "1.0.6",
                userId, productId, sn, apkBit, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoading();
                        if (response == null) {
                            return;
                        }
                        if (response.isSuccess()) {
                            LogUtils.debugInfo(TAG, "添加诊断记录成功: " + softInfo.getSoftName());
                            // The diagnosis app opens only after the server has accepted the
                            // record.
                            if (openDiagApp) {
                                openDiagApp(activity, softInfo);
                            }
                        } else if (response.getMsg() != null) {
                            mRootView.showMessage(response.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onRequestError(activity, throwable);
                    }
                });
    }

    /**
     * Without a box the no-box download account is used; with neither the user is sent to add a
     * box (true).
     */
    private boolean prepareUserInfo(Activity activity) {
        // A box serial takes precedence. The no-box account is used only when no serial is set.
        if (TextUtils.isEmpty(AppConfig.serialNo)) {
            SoftDetails.NoDiag4DownloadBean noDiag = AppConfig.noDiag4DownloadBean;
            if (noDiag == null || TextUtils.isEmpty(noDiag.getGolo_id())) {
                mRootView.hideLoading();
                mRootView.showMessage(activity.getString(R.string.content_add_diagnosis));
                mRootView.launchActivity(new Intent(activity, AddBoxActivity.class));
                return true;
            }
            try {
                // golo_id arrives as text. A non-number stops the request instead of sending a
                // wrong user.
                this.userId = Integer.parseInt(noDiag.getGolo_id());
            } catch (NumberFormatException e) {
                mRootView.showMessage(activity.getString(R.string.soft_data_error));
                return true;
            }
            this.token = noDiag.getToken();
            this.sn = noDiag.getSn();
        } else {
            this.userId = AppConfig.userId;
            this.token = AppConfig.token;
            this.sn = AppConfig.serialNo;
        }
        return false;
    }

    private void openDiagApp(Activity activity, DiagSoftInfo softInfo) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(DIAG_PACKAGE);
        // Null when the diagnosis app is not installed or has no launchable activity.
        if (intent == null) {
            mRootView.showMessage(activity.getString(R.string.no_open_device));
            return;
        }
        // Needed to start another app's activity in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // sn is the one prepareUserInfo chose, which may belong to the no-box account.
        intent.putExtra("serialNo", sn);
        intent.putExtra("softPackageId", softInfo.getSoftPackageId());
        // The package can go away between the lookup and the launch.
        try {
            mRootView.launchActivity(intent);
        } catch (ActivityNotFoundException e) {
            mRootView.showMessage(activity.getString(R.string.no_open_device));
        }
    }

    /**
     * 检查诊断程序: asks for the newest diagnosis-app APK and downloads it in a popup (the view
     * installs it when done). Needs the storage permission.
     */
    public void checkUpdate(final Activity activity, final DiagSoftInfo softInfo) {
        // The callbacks run after the permission dialog, when the view may already be gone.
        PermissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                requestUpdateInfo(activity);
            }

            @Override
            public void onDenied() {
                if (mRootView != null) {
                    mRootView.showMessage(activity.getString(R.string.recheck_device));
                }
            }
        }, mRootView.getRxPermissions(), mRootView, mErrorHandler);
    }

    @SuppressLint("CheckResult")
    private void requestUpdateInfo(final Activity activity) {
        if (!DeviceUtils.netIsConnected(activity)) {
            mRootView.showMessage(activity.getString(R.string.network_not_working));
            return;
        }
        mRootView.showLoading();
        int userId = AppConfig.userId;
        String appId = "12520";
        String ver = "1.0.6";
        String apkBit = CpuUtils.getApkBit(Build.CPU_ABI);
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("ver", ver);
        params.put("apkBit", apkBit);
        params.put("user_id", String.valueOf(userId));
        // Uses the logged-in user and token directly, not the no-box account.
        String sign = SignUtils.sign(AppConfig.token, params);

        mModel.checkUpdate(url(activity, "easydiagjp.checkUpdate"), DeviceInfo.getDeviceInfo(activity), appId, ver, apkBit,
                userId, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<UpdateInfo>>() {
                    @Override
                    public void accept(BaseResponse<UpdateInfo> response) throws Exception {
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoading();
                        if (response == null) {
                            return;
                        }
                        // The download starts only on a success with a non-empty url. A failure
                        // shows the server message, and anything else shows the empty-url message.
                        if (response.isSuccess() && response.getData() != null
                                && !TextUtils.isEmpty(response.getData().getUrl())) {
                            // The view drives this popup's progress while it downloads the APK.
                            DownloadPopupView popupView = new DownloadPopupView(activity);
                            popupView.show();
                            mRootView.downloadApk(popupView, response.getData().getUrl());
                        } else if (response.getMsg() != null && !response.isSuccess()) {
                            mRootView.showMessage(response.getMsg());
                        } else {
                            mRootView.showMessage(activity.getString(R.string.get_url_empty));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onRequestError(activity, throwable);
                    }
                });
    }

    /**
     * 更新下载状态 of the bottom button when the event is about the shown software.
     */
    public void updateDownloadView(Activity activity, DownloadStatus status, DiagSoftInfo softInfo,
                                   ProgressBar progressBar, TextView tvDiag, TextView tvProgress) {
        // Events for another task id are ignored. A null task id on the software's side matches
        // nothing.
        if (status == null || softInfo == null || status.getTaskId() == null
                || !status.getTaskId().equals(softInfo.getTaskId())) {
            return;
        }
        // Clamped to 0..100, so 120 becomes 100 and -5 becomes 0. The clamped value is stored even
        // when a state below shows 0 or 100.
        int progress = Math.max(0, Math.min(100, status.getProgress()));
        // Stored before the switch, so even an unknown state is recorded on softInfo.
        softInfo.setDownloadStatus(status.getStatus());
        softInfo.setProgress(progress);
        int label;
        boolean failed = false;
        switch (status.getStatus()) {
            case DownloadStatus.DONT_DOWNLOAD:
                label = R.string.soft_download;
                progress = 0;
                break;
            case DownloadStatus.DOWNLOAD_ING:
            // Running and just-started show the same waiting label with the current progress.
            case DownloadStatus.LOWNLOAD_START:
                label = R.string.information_download_waiting;
                break;
            case DownloadStatus.DOWNLOAD_SUCCESS:
                label = R.string.information_show_stop;
                progress = 100;
                break;
            case DownloadStatus.DOWNLOAD_ERROR:
            case DownloadStatus.RUN_OUT_MEMORY:
                label = R.string.information_download_failure;
                failed = true;
                break;
            case DownloadStatus.INSTALL_ING:
                label = R.string.header_installation;
                progress = 100;
                break;
            case DownloadStatus.INSTALL_SUCCESS:
                label = R.string.soft_diagnose;
                progress = 100;
                break;
            case DownloadStatus.INSTALL_ERROR:
                label = R.string.upgrade_failure;
                failed = true;
                break;
            case DownloadStatus.DOWNLOAD_WAIT:
                label = R.string.upgrade_upgrading;
                break;
            case DownloadStatus.DOWNLOAD_STOP:
                label = R.string.upgrade_wait;
                // A stopped download counts as failed and is shown in red.
                failed = true;
                break;
            default:
                // An unknown state leaves the screen unchanged, though softInfo already holds its
                // status and progress.
                return;
        }
        tvDiag.setText(activity.getString(label));
        tvDiag.setTextColor(ContextCompat.getColor(activity, failed ? R.color.red : R.color.theme_blue));
        progressBar.setProgress(progress);
        // Once installed, the percentage text is cleared and only the full bar shows.
        tvProgress.setText(status.getStatus() == DownloadStatus.INSTALL_SUCCESS ? "" : progress + "%");
        if (status.getStatus() == DownloadStatus.INSTALL_SUCCESS) {
            // Installed: the screen reloads the details and the pay state with this software.
            mRootView.onSoftInfoLoaded(softInfo);
        }
    }

    /**
     * 下载说明书: asks for the document package of the software, downloads and unpacks it into
     * the software's DOCUMENT folder and reports with a DownloadPdfStatus event (1 done, 2 failed).
     */
    public void fetchSoftDoc(final Activity activity, final DiagSoftInfo softInfo, final String fileName) {
        // The package id is required because the document folder name is built from it.
        if (softInfo == null || TextUtils.isEmpty(softInfo.getSoftPackageId())) {
            mRootView.showMessage(activity.getString(R.string.soft_data_error));
            return;
        }
        PermissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                requestSoftDoc(activity, softInfo, fileName);
            }

            @Override
            public void onDenied() {
                if (mRootView != null) {
                    mRootView.showMessage(activity.getString(R.string.recheck_device));
                }
            }
        }, mRootView.getRxPermissions(), mRootView, mErrorHandler);
    }

    @SuppressLint("CheckResult")
    private void requestSoftDoc(final Activity activity, final DiagSoftInfo softInfo, final String fileName) {
        if (!DeviceUtils.netIsConnected(activity)) {
            mRootView.showMessage(activity.getString(R.string.network_not_working));
            return;
        }
        // Runs before the loading view so that a redirect to add a box leaves no spinner.
        if (prepareUserInfo(activity)) {
            return;
        }
        mRootView.showLoading();
        String appId = "12520";
        String ver = "1.0.6";
        String productId = String.valueOf(softInfo.getProduct_id());
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("ver", ver);
        params.put("user_id", String.valueOf(userId));
        params.put("product_id", productId);
        String sign = SignUtils.sign(token, params);
        // For example, package id ABC_SF and version 1.2 give <root>/<subdir>/DOCUMENT/ABC/1.2.
        // replace removes every "_SF", not only a trailing one.
        final String docDir = PathConfig.rootPath + File.separator + DirUtils.getSubDir() + File.separator + "DOCUMENT"
                + File.separator + softInfo.getSoftPackageId().replace("_SF", "") + File.separator + softInfo.getVersionNo();
        final String downloadUrl = url(activity, ApiKeys.downloadUrl);
        // Copied into finals for the lambda. They keep the account chosen now even if
        // prepareUserInfo runs again before the download.
        final String serialNo = sn;
        final int cc = userId;

        mModel.getSoftDoc(url(activity, "easydiagjp.getDiagSoftDoc"), DeviceInfo.getDeviceInfo(activity), appId, ver, userId,
                productId, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(response -> {
                    // A failure becomes a message string (possibly empty) instead of an error, so
                    // the event is still posted.
                    if (response == null || !response.isSuccess() || response.getData() == null) {
                        String message = response != null && response.getMsg() != null ? response.getMsg() : "";
                        return Observable.just(message);
                    }
                    SoftPdfId pdfId = response.getData();
                    boolean ok = downloadDocuments(downloadUrl, serialNo, cc, pdfId.getVersionDetailId(), docDir, fileName);
                    return Observable.just(ok ? "success" : "");
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        DownloadPdfStatus pdfStatus = new DownloadPdfStatus();
                        pdfStatus.setFileType(fileName);
                        if ("success".equals(result)) {
                            pdfStatus.setStatus(DownloadPdfStatus.PDF_DOWNLOAD_SUCCESS);
                        } else {
                            pdfStatus.setStatus(DownloadPdfStatus.PDF_DOWNLOAD_ERROR);
                            if (mRootView != null && !TextUtils.isEmpty(result)) {
                                mRootView.showMessage(result);
                            }
                        }
                        if (mRootView != null) {
                            // Loading is hidden before the event is posted.
                            mRootView.hideLoading();
                        }
                        // Not sticky: the answer is for the screen that asked; a sticky one would
                        // open the document again on every later details screen.
                        EventBus.getDefault().post(pdfStatus);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error posts no DownloadPdfStatus; only the shared error handling
                        // runs.
                        onRequestError(activity, throwable);
                    }
                });
    }

    /**
     * Fetches the document package (a zip, like a software package: POST versionDetailId and
     * serialNo, headers cc and sign) and unpacks it into docDir. True when fileName is there
     * afterwards.
     */
    private boolean downloadDocuments(String downloadUrl, String serialNo, int cc, int versionDetailId,
                                      String docDir, String fileName) {
        File dir = new File(docDir);
        // An existing folder is reused. If mkdirs fails, nothing can be written.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        // Named by versionDetailId, so a repeated download overwrites the same zip.
        File zipFile = new File(dir, "document_" + versionDetailId + ".zip");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(ServerSetting.rewrite(downloadUrl)).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("cc", String.valueOf(cc));
            // The digest input is serialNo, versionDetailId and the app sign key joined with no
            // separator. For example, serial SN1 with id 42 digests "SN142" followed by the key.
            conn.setRequestProperty("sign", SignUtils.digest(serialNo + versionDetailId + AppConfig.signKey));
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // The body is written and closed before the response code is read.
            try (OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8")) {
                out.write("versionDetailId=" + versionDetailId + "&serialNo=" + serialNo);
            }
            // Only 200 counts, and nothing is written for any other code.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.debugInfo(TAG, "document download: HTTP " + conn.getResponseCode());
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream output = new FileOutputStream(zipFile)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    output.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            // A partial zip is deleted so a half-written file is not unpacked.
            e.printStackTrace();
            zipFile.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // ZipUtils reports by returning "success". The zip is deleted only when unpacking fails
        // and is kept otherwise.
        if (!"success".equals(ZipUtils.unzip(zipFile.getAbsolutePath(), docDir, true))) {
            zipFile.delete();
            return false;
        }
        File target = new File(dir, fileName);
        // This check follows the file system's case rules, while findFile ignores case.
        if (target.exists()) {
            return true;
        }
        // The package may keep its documents in a folder of its own.
        File found = findFile(dir, fileName);
        // Moved up to docDir/fileName, where the document is expected. A failed rename counts as a
        // failure.
        return found != null && found.renameTo(target);
    }

    /**
     * Depth-first search where the first match wins. listFiles gives no ordering, so with
     * duplicates either file may be found.
     */
    private File findFile(File dir, String fileName) {
        File[] files = dir.listFiles();
        // Null for an unreadable folder or an I/O error, which is treated as no match.
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                File found = findFile(file, fileName);
                if (found != null) {
                    return found;
                }
            } else if (file.getName().equalsIgnoreCase(fileName)) {
                return file;
            }
        }
        return null;
    }

    /**
     * First cached value for the key, or empty when there is none or its value is null.
     */
    private String url(Activity activity, String key) {
        List<UrlBean> urls = UrlCache.getInstance(activity).queryByKey(key);
        return urls.size() > 0 && urls.get(0).getValue() != null ? urls.get(0).getValue() : "";
    }

    private void onRequestError(Activity activity, Throwable throwable) {
        if (mRootView == null) {
            return;
        }
        mRootView.hideLoading();
        // A throwable without a message only hides the loading view and shows nothing.
        if (throwable != null && throwable.getMessage() != null) {
            String errorMessage = throwable.getMessage();
            // Matches the exact message text of a 400, which is treated as a lost login. Clearing
            // the task keeps back navigation from returning here.
            if ("HTTP 400 Bad Request".equals(errorMessage)) {
                mRootView.showMessage(activity.getString(R.string.token_null));
                Intent intent = new Intent(activity, LoginMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mRootView.launchActivity(intent);
            } else {
                mRootView.showMessage(errorMessage);
            }
            LogUtils.debugInfo(TAG, "ArmsHttpLog-errorMessage: " + errorMessage);
        }
    }
}
