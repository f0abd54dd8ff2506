/*
 * Drives the diagnostic box screen: it loads the user's box list, marks one box as the default,
 * and checks for and downloads the newest diagnostic software for a box serial number. Each server
 * call builds its parameters, looks up its endpoint by key in UrlCache, runs through the model on
 * an IO scheduler, and reports back to the view on the main thread. A successful version check
 * passes a DiagSoftInfo to downloadSoftware. That method streams the package on a plain thread,
 * stores it under the serial's folder as a DOWNLOAD.bin/DOWNLOAD.ini pair or as an unzipped tree,
 * and then opens a firmware-fix screen in another installed app. getDownloadVersion reads a
 * version back from a properties file in that same serial folder.
 */
package com.renvenix.easydiag.mvp.presenter;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.config.ApiKeys;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.config.DeviceInfo;
import com.renvenix.easydiag.app.config.ServerSetting;
import com.renvenix.easydiag.app.data.cache.UrlCache;
import com.renvenix.easydiag.app.utils.DirUtils;
import com.renvenix.easydiag.mvp.model.entity.ApkManager;
import com.renvenix.easydiag.app.util.SignUtils;
import com.renvenix.easydiag.app.util.ZipUtils;
import com.renvenix.easydiag.contract.view.BoxManagerView;
import com.renvenix.easydiag.contract.model.BoxModel;
import com.renvenix.easydiag.mvp.model.entity.BaseResponse;
import com.renvenix.easydiag.mvp.model.entity.BoxInfo;
import com.renvenix.easydiag.mvp.model.entity.DiagSoftInfo;
import com.renvenix.easydiag.mvp.model.entity.SoftMaxVersion;
import com.renvenix.easydiag.mvp.model.entity.UrlBean;
import com.renvenix.easydiag.mvp.ui.activity.start.LoginMainActivity;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.utils.DeviceUtils;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.mvp.BasePresenter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Besides the request methods, it exposes moveDownloadedFile and getDownloadVersion publicly, and
 * neither of them touches the model or the view.
 */
public class BoxManagerPresenter extends BasePresenter<BoxModel,
        BoxManagerView> {

    /**
     * 文件下载地址
     */
    private final static String basePath = Environment.getExternalStorageDirectory()
            + File.separator +"renvenix"+ File.separator
            + "golo_master_cn" + File.separator;
    RxErrorHandler errorHandler;
    Application application;
    ImageLoader imageLoader;
    com.jess.arms.integration.AppManager appManager;

    /**
     *
     * @param model 网络请求处理
     * @param rootView 跟信息
     */
    @Inject
    public BoxManagerPresenter(BoxModel model, BoxManagerView rootView) {
        // Hands the model and view to BasePresenter, and this class then reaches them through the
        // inherited mModel and mRootView fields.
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 我的诊断王
     */
    @SuppressLint("CheckResult")
    public void loadBoxList(final Context context, final RefreshLayout refreshLayout) {
        // When offline, no request is made: the user gets a message and any pull-to-refresh is
        // finished as failed so its header stops spinning.
        if(!DeviceUtils.netIsConnected(context)) {
            mRootView.showMessage(context.getResources().getString(R.string.network_unavailable));
            if (refreshLayout != null) {
                refreshLayout.finishRefresh(false);
            }
            return;
        }
        // The blocking loading indicator is shown only when the call is not driven by a
        // pull-to-refresh, because in that case the refresh header already shows progress.
        if(refreshLayout == null) {
            mRootView.showLoading();
        }
        int userId = AppConfig.userId;
        String appId = "12520";
        String ver = "1.0";
        // The signature covers app_id, ver and user_id under AppConfig.signKey, and the same three
        // values are passed to getBoxList, so any parameter added to the request must also be
        // added here or the signature will not match.
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("ver",ver);
        map.put("user_id", String.valueOf(userId));
        String sig = SignUtils.sign(AppConfig.signKey, map);
        String method = "";
        // If the cache has no entry for the key, method stays an empty string and is passed to the
        // model unchanged; only the first matching entry is used.
        List<UrlBean> methodList = UrlCache.getInstance(context).queryByKey("easydiagjp.getDiagboxList");
        if(methodList.size() > 0) {
            method = methodList.get(0).getValue();
        }
        LogUtils.debugInfo(this.TAG, "appId="+appId+"\nver="+ver+"\nuserId="
                +userId+"\nsign="+sig);
        // The request runs on an IO thread and both callbacks run on the main thread, so the view
        // can be touched directly inside them.
        mModel.getBoxList(method, DeviceInfo.getDeviceInfo(context), appId, ver, userId, sig)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<List<BoxInfo>>>() {
                    @Override
                    public void accept(BaseResponse<List<BoxInfo>> response) throws Exception {
                        // The view may already be gone when the response arrives, so every
                        // callback returns early without touching it when mRootView is null.
                        if (mRootView == null){
                            return;
                        }
                        mRootView.hideLoading();
                        if(response != null) {
                            if (response.isSuccess()) {
                                // A null or empty list counts as "no boxes": the user gets a
                                // message and the refresh finishes with no more data, while a
                                // non-empty list goes to showBoxList.
                                if (response.getData() == null || response.getData().size() == 0) {
                                    mRootView.showMessage(context.getString(R.string.get_box_empty));
                                    if(refreshLayout != null) {
                                        refreshLayout.finishRefreshWithNoMoreData();
                                    }
                                } else {
                                    mRootView.showBoxList(response.getData());
                                    if (refreshLayout != null) {
                                        refreshLayout.finishRefresh();
                                    }
                                }
                            } else {
                                // A server-side failure shows the server's message only when one
                                // is present, yet the refresh still finishes as a normal one so
                                // the header closes.
                                if (response.getMsg() != null) {
                                    mRootView.showMessage(response.getMsg());
                                }
                                if (refreshLayout != null) {
                                    refreshLayout.finishRefresh();
                                }
                            }
                        } else {
                            // A null response finishes the refresh as failed and shows nothing.
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh(false);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRootView == null){
                            return;
                        }
                        mRootView.hideLoading();
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh(false);
                        }
                        if(throwable != null && throwable.getMessage() != null) {
                            String errorMessage = throwable.getMessage().toString();
                            // The error text must equal exactly "HTTP 400 Bad Request" to be
                            // treated as an ended session. In that case the login screen opens
                            // with CLEAR_TASK plus NEW_TASK, so it becomes the only activity in a
                            // fresh task. Any other message is shown as it is, and a throwable
                            // without a message only hides the loading indicator.
                            if("HTTP 400 Bad Request".equals(errorMessage)) {
                                mRootView.showMessage(context.getString(R.string.already_exit));
                                Intent it = new Intent(context,
                                        LoginMainActivity.class);
                                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                mRootView.launchActivity(it);
                            } else {
                                mRootView.showMessage(errorMessage);
                            }
                            LogUtils.debugInfo(BoxManagerPresenter.this.TAG, "ArmsHttpLog-errorMessage: "+errorMessage);
                        }
                    }
                });
    }

    /**
     * 设置默认诊断盒
     */
    @SuppressLint("CheckResult")
    public void setDefaultBox(final Context context, Long boxDetailId,
                              String serialNo) {
        // Same offline guard as loadBoxList, but there is no refresh layout to finish here.
        if(!DeviceUtils.netIsConnected(context)) {
            mRootView.showMessage(context.getResources().getString(R.string.network_unavailable));
            return;
        }
        mRootView.showLoading();
        int userId = AppConfig.userId;
        String appId = "12520";
        String ver = "1.0";
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("ver",ver);
        map.put("user_id", String.valueOf(userId));
        // id and serialNo join the signed map. A null boxDetailId is signed as the text "null",
        // because String.valueOf of a null object returns that word.
        map.put("id", String.valueOf(boxDetailId));
        map.put("serialNo", serialNo);
        String sig = SignUtils.sign(AppConfig.signKey,map);
        String method = "";
        List<UrlBean> methodList = UrlCache.getInstance(context)
                .queryByKey("easydiagjp.setDefaultDiagbox");
        if(methodList.size() > 0) {
            method = methodList.get(0).getValue();
        }
        // The values passed here must match the signed map entry for entry: app_id, ver, user_id,
        // id and serialNo.
        mModel.setDefaultBox(method, DeviceInfo.getDeviceInfo(context),
                appId, ver, userId, boxDetailId, serialNo, sig)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        if (mRootView == null){
                            return;
                        }
                        mRootView.hideLoading();
                        if(response != null) {
                            if(response.isSuccess()) {
                                mRootView.showMessage(context
                                        .getString(R.string.setting_success));
                                // onDefaultBoxSet is called only after a successful response,
                                // right after the success message, so the view can reload or mark
                                // the new default.
                                mRootView.onDefaultBoxSet();
                            } else {
                                if (response.getMsg() != null) {
                                    mRootView.showMessage(response.getMsg());
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRootView == null){
                            return;
                        }
                        mRootView.hideLoading();
                        if(throwable != null && throwable.getMessage() != null) {
                            String errorMessage = throwable.getMessage().toString();
                            // Same ended-session handling as in loadBoxList: an exact "HTTP 400
                            // Bad Request" message sends the user back to the login screen in a
                            // cleared task.
                            if("HTTP 400 Bad Request".equals(errorMessage)) {
                                mRootView.showMessage(context.getString(R.string.already_exit));
                                Intent it = new Intent(context,
                                        LoginMainActivity.class);
                                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                mRootView.launchActivity(it);
                            } else {
                                mRootView.showMessage(errorMessage);
                            }
                            LogUtils.debugInfo(BoxManagerPresenter.this.TAG,
                                    "ArmsHttpLog-errorMessage: "+errorMessage);
                        }
                    }
                });
    }

    /**
     * 检查软件版本更新
     * 软件发布最大号比较
     */
    @SuppressLint("CheckResult")
    public void checkSoftMaxVersion(final Context context, int cc,
                                    final String productSerialNo, String versionNo,
                                    String displayLan, String clientType) {
        // Offline, the check stops before any URL lookup or loading indicator.
        if(!DeviceUtils.netIsConnected(context)) {
            mRootView.showMessage(context.getResources().getString(R.string.network_unavailable));
            return;
        }
        mRootView.showLoading();
        Map<String, String> param = new HashMap<>();
        param.put("cc", String.valueOf(cc));
        param.put("productSerialNo", productSerialNo);
        param.put("versionNo", versionNo);
        param.put("displayLan", displayLan);
        param.put("clientType", clientType);
        String url = "";
        // The version service URL comes from the cache under its own key, and only the first entry
        // is used.
        List<UrlBean> listEasydiag = UrlCache.getInstance(context).queryByKey("publicsoftserviceNews");
        if(listEasydiag.size() > 0){
            url = listEasydiag.get(0).getValue();
        }
        LogUtils.debugInfo(BoxManagerPresenter.this.TAG, "dbg->cc="+cc+"\nproductSerialNo="
                +productSerialNo+"\nversionNo="+versionNo+"\ndisplayLan="+displayLan
                +"\nclientType="+clientType + "\nurl="+url);
        // A missing or empty URL hides the loading indicator and stops here, so the model is never
        // called with an empty address.
        if(url == null || "".equals(url)){
            mRootView.hideLoading();
            mRootView.showMessage(context.getString(R.string.get_url_empty));
            return;
        }
        mModel.getSoftMaxVersion(url, cc, productSerialNo, versionNo,
                displayLan, clientType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<SoftMaxVersion>>() {
                    @Override
                    public void accept(BaseResponse<SoftMaxVersion> response) throws Exception {
                        if(mRootView == null) {
                            return;
                        } else {
                            // A null response only hides the loading indicator.
                            if(response == null) {
                                mRootView.hideLoading();
                                return;
                            }
                            // On success the loading indicator stays visible on purpose, because
                            // downloadSoftware hides it once the download has been processed or
                            // has failed.
                            if(response.isSuccess()) {
                                LogUtils.debugInfo("dbg", response.getData().toString());
                                mRootView.showMessage(context.getString(R.string.start_download));
                                SoftMaxVersion data = response.getData();
                                //诊断软件版本号
                                String Ver = data.getVersionNo();
                                // Only the version number and the version detail id are copied
                                // into the DiagSoftInfo, and those two fields are all that
                                // downloadSoftware reads.
                                DiagSoftInfo softListDataBean = new DiagSoftInfo();
                                softListDataBean.setVersionNo(Ver);
                                softListDataBean.setVersionDetailId(data.getVersionDetailId());
                                // AppConfig.userId is passed in the cc position, so it is what
                                // downloadSoftware later sends in the cc request header.
                                downloadSoftware(context, AppConfig.userId,
                                        productSerialNo, softListDataBean);
                            } else {
                                mRootView.hideLoading();
                                if (response.getMsg() != null) {
                                    mRootView.showMessage(response.getMsg());
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(mRootView == null) {
                            return;
                        }
                        mRootView.hideLoading();
                        if(throwable != null && throwable.getMessage() != null) {
                            String errorMessage = throwable.getMessage().toString();
                            mRootView.showMessage(errorMessage);
                            LogUtils.debugInfo(BoxManagerPresenter.this.TAG,
                                    "ArmsHttpLog-errorMessage: "+errorMessage);
                        }
                    }
                });
    }

    /**
     * 准备版本文件下载
     */
    private void downloadSoftware(final Context context, final int cc,
                                  final String productSerialNo,
                                  final DiagSoftInfo diagSoftInfo) {
        // Both paths sit under basePath plus the serial number. The download is written to a path
        // built from diagPathName, and the unzip or move places its result under softwarePathName.
        final String diagPathName = basePath + productSerialNo + File.separator + "DIAGNOSTIC";
        final String softwarePathName = basePath + productSerialNo + File.separator ;
        // The blocking HttpURLConnection work cannot run on the Android main thread, so it runs on
        // a new thread, and every view update from here is posted back with
        // AndroidSchedulers.mainThread().scheduleDirect.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String ver = diagSoftInfo.getVersionNo();
                String versionDetailId = diagSoftInfo.getVersionDetailId() + "";
                try {
                    String method = "";
                    List<UrlBean> listFirmware = UrlCache.getInstance(context)
                            .queryByKey(ApiKeys.downloadUrl);
                    if(listFirmware.size() > 0) {
                        method = listFirmware.get(0).getValue();
                    }
                    // The form body carries the version detail id and the serial number exactly as
                    // given, with no URL encoding.
                    String postParams = "versionDetailId="+versionDetailId+"&serialNo="+productSerialNo;
                    // The endpoint comes from the cache under ApiKeys.downloadUrl and is passed
                    // through ServerSetting.rewrite before it is opened. An empty or malformed
                    // result throws, which ends in the download_fail message.
                    URL url = new URL(ServerSetting.rewrite(method));
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
                    // The sign header is a digest of the serial number, then the version detail
                    // id, then the sign key, joined in that order. The server must be given the
                    // same two values in the body for it to match.
                    String sign = SignUtils.digest(productSerialNo
                            + versionDetailId + AppConfig.signKey);
                    conn.setRequestProperty("cc", String.valueOf(cc));
                    conn.setRequestProperty("sign", sign);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());
                    out.write(postParams);
                    out.flush();
                    // The body is written and closed before getInputStream, and it is
                    // getInputStream that sends the POST and waits for the response.
                    out.close();
                    InputStream is  = conn.getInputStream();
                    // getContentLength returns -1 when the server sends no length. Only a positive
                    // length starts a download; otherwise the user sees the no-content message.
                    int contentLength=conn.getContentLength();
                    int downLoadFileSize = 0;
                    if(contentLength>0){
                        byte[] buffer = new byte[1024];
                        OutputStream output = null;
                        File dir = new File(diagPathName);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        String minVersion = diagSoftInfo.getVersionNo();
                        // Dots in the version become underscores in the zip name, so version 1.2.3
                        // gives a file name ending in V1_2_3.zip.
                        String versionName = minVersion.replace(".", "_");
                        String fileName = "Download_X431iDiag_V"+ versionName + ".zip";
                        output = new FileOutputStream(diagPathName + fileName);
                        // The stream is copied in 1024-byte chunks, and a running byte count is
                        // kept to compare against the declared length.
                        while (true) {
                            int nRead = is.read(buffer);
                            if (nRead == -1) {
                                break;
                            }
                            output.write(buffer, 0, nRead);
                            downLoadFileSize = downLoadFileSize+nRead;
                            // Completion is detected when the byte count reaches Content-Length
                            // exactly, not when read returns -1, and the file is processed right
                            // there inside the loop.
                            if(downLoadFileSize==contentLength){
                                String stateCode = "fail";
                                // DirUtils.isBinDevice chooses the path: some serials get the file
                                // renamed into DOWNLOAD.bin with an ini beside it, and the rest
                                // are unzipped. ZipUtils.unzip reports its result as a string that
                                // is compared with "success".
                                if(DirUtils.isBinDevice(productSerialNo)){
                                    boolean success_2 = moveDownloadedFile(ver, diagPathName + fileName, softwarePathName);
                                    if(success_2){
                                        stateCode =  "success";
                                    } else {
                                        stateCode  = "fail";
                                    }
                                } else {
                                    stateCode = ZipUtils.unzip(diagPathName + fileName, softwarePathName, false);
                                }
                                // The screen is told on the main thread, and only while it lives.
                                final boolean success = stateCode.equals("success");
                                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                    if (mRootView == null) {
                                        return;
                                    }
                                    if (success){
                                        mRootView.showMessage(context.getString(R.string.download_success));
                                        openFirmwareFix(context,productSerialNo);
                                    } else {
                                        mRootView.showMessage(context.getString(R.string.download_fail));
                                    }
                                    mRootView.hideLoading();
                                });
                            }
                        }
                    }else {
                        // A zero or unknown length ends the work with a message and hides the
                        // loading indicator.
                        AndroidSchedulers.mainThread().scheduleDirect(() -> {
                            if (mRootView == null) {
                                return;
                            }
                            mRootView.hideLoading();
                            mRootView.showMessage(context.getString(R.string.download_no_content));
                        });
                    }
                } catch (Exception e) {
                    // Any exception during the lookup, connection, transfer or processing ends in
                    // the download_fail message. The indicator is hidden on the main thread, and
                    // only while the view still exists.
                    e.printStackTrace();
                    AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.showMessage(context.getString(R.string.download_fail));
                        mRootView.hideLoading();
                    });
                }
            }
        }.start();
    }

    /**
     * 打开固件升级, 会传递序列号
     */
    private void openFirmwareFix(Context context, String productSerialNo) {
        // An empty serial number only shows a message. If the target app is not installed, nothing
        // happens and nothing is shown.
        if (!TextUtils.isEmpty(productSerialNo)) {
            if (ApkManager.isAppInstalled(context, "com.easydiag.diagnostic")) {
                mRootView.showLoading();
                try {
                    Intent intent = new Intent();
                    // This is an explicit component in another package, and it receives the serial
                    // number under the "serialNo" extra. NEW_TASK is added because the activity is
                    // started outside this app's task.
                    intent.setComponent(new ComponentName("com.easydiag.diagnostic",
                            "com.renvenix.x431pro.activity.FirmwareFixAcitvity"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putString("serialNo", productSerialNo);
                    intent.putExtras(bundle);
                    mRootView.launchActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // The loading indicator is hidden whether the launch worked or threw
                // ActivityNotFoundException.
                mRootView.hideLoading();
            }
        } else {
            mRootView.showMessage(context.getString(R.string.get_serial_no_empty));
        }
    }

    /**
     * 移动软件下载到指定目录
     */
    public boolean moveDownloadedFile(String version, String downloadedPath, String extractedPath) {
        // Builds the target folder as extractedPath/Diagnostic/Configure/Download, adding a
        // separator only when extractedPath lacks one. For example, "/a/SN/" and "/a/SN" both lead
        // to "/a/SN/Diagnostic/Configure/Download/DOWNLOAD.bin".
        StringBuilder sb = new StringBuilder(extractedPath);
        if (!extractedPath.endsWith(File.separator)) sb.append(File.separator);
        sb.append("Diagnostic");
        sb.append(File.separator);
        sb.append("Configure");
        sb.append(File.separator);
        sb.append("Download");
        String targetSoureFilePath = String.format("%s%s%s", sb.toString(), File.separator, "DOWNLOAD.bin");
        File downloadSourceFile = new File(targetSoureFilePath);
        String targetIniFilePath = String.format("%s%s%s", sb.toString(), File.separator, "DOWNLOAD.ini");
        File downloadIniFile = new File(targetIniFilePath);
        boolean result = false;
        FileOutputStream downloadIniFileOutputStream = null;
        OutputStreamWriter downloadIniFileOutputStreamWriter = null;
        boolean isSuccessed = false;
        //重命名DOWNLOAD.bin
        try {
            // The folder is created first, because renameTo fails when the target's parent folder
            // does not exist.
            if(!downloadSourceFile.getParentFile().exists()) downloadSourceFile.getParentFile().mkdirs();
            File  srcFileSrc = new File(downloadedPath);
            // renameTo reports failure by returning false rather than throwing. When it returns
            // false, no ini is written and the method returns false.
            boolean isSuccessed2 = srcFileSrc.renameTo(downloadSourceFile);
            if (isSuccessed2) {
                Log.d("trace",  String.format("file rename success  source path：%1$s target path：%2$s",
                        srcFileSrc.getAbsolutePath(), downloadSourceFile.getAbsolutePath()));
            } else {
                Log.d("trace",  String.format("file rename fail  source path：%1$s  target path：%2$s",
                        srcFileSrc.getAbsolutePath(), downloadSourceFile.getAbsolutePath()));
            }
            // The ini holds an [Info] section with a single Version line, written as US-ASCII with
            // no trailing newline. Success is reported only after both the rename and the ini
            // write finish.
            if (isSuccessed2) {
                //创建DOWNLOAD.ini并写入内容
                downloadIniFileOutputStream = new FileOutputStream(downloadIniFile);
                Charset inputCharset = Charset.forName("US-ASCII");
                downloadIniFileOutputStreamWriter = new OutputStreamWriter(downloadIniFileOutputStream, inputCharset);
                downloadIniFileOutputStreamWriter.write("[Info]\n");
                downloadIniFileOutputStreamWriter.write(String.format("Version=%s",version));
                downloadIniFileOutputStreamWriter.close();
                downloadIniFileOutputStream.close();
                downloadIniFileOutputStream = null;
                downloadIniFileOutputStreamWriter = null;
                isSuccessed = true;
            }
            result = isSuccessed;
        } catch (Exception ex) {
            // On any exception, both target files are deleted so that no half-written bin/ini pair
            // is left behind, and false is returned.
            result = false;
            ex.printStackTrace();
            if(downloadSourceFile.exists()) downloadSourceFile.delete();
            if(downloadIniFile.exists()) downloadIniFile.delete();
        }
        return result;
    }

    /**
     * 获取下载固件版本
     */
    public String getDownloadVersion(String productSerialNo) {
        FileInputStream inputStreamSettings = null;
        // Reads a file named deviceinfo in the serial's folder under the same base location as
        // basePath, here spelled out with literal slashes.
        String filePath = Environment.getExternalStorageDirectory() + "/renvenix/golo_master_cn/"
                + productSerialNo + "/deviceinfo";
        String settingDownloadSersion = "";
        File configFile = new File(filePath);
        // A missing file returns an empty string without any reading.
        if (configFile.exists()) {
            Properties properties = new Properties();
            try {
                inputStreamSettings = new FileInputStream(configFile);
                properties.load(inputStreamSettings);
                Set<String> keys = properties.stringPropertyNames();
                // The loop keeps the value of the key "downloadSersion" if it exists. A file
                // without that key, or a read that throws, leaves the result as an empty string.
                for (String key : keys) {
                    if ("downloadSersion".equals(key))
                        settingDownloadSersion = properties.getProperty(key);
                }
                inputStreamSettings.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return settingDownloadSersion;
    }
}
