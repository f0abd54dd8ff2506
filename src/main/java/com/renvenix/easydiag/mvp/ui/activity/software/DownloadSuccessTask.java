package com.renvenix.easydiag.mvp.ui.activity.software;

import com.renvenix.easydiag.app.utils.ToastUtils;
import com.jess.arms.utils.LogUtils;

import java.io.File;

class DownloadSuccessTask implements Runnable {
    final DownloadCallback callback;
    final File file;

    DownloadSuccessTask(DownloadCallback callback, File file) {
        this.callback = callback;
        this.file = file;
    }

    @Override
    public void run() {
        callback.view.setProgressBar(100);
        //下载成功后需要设置标题为下载完成
        callback.view.setTitleContent(callback.activity.getString(2131624018), callback.activity.getString(2131624013));
        LogUtils.debugInfo("apkpath", file.getAbsolutePath());
        ToastUtils.showToast(callback.activity, callback.activity.getString(2131624013));
        // installApk returns without effect when the file no longer exists, so the popup is still
        // dismissed on the next line whether or not the installer opened.
        SoftDetailsActivity.installApk(callback.activity, file);
        callback.view.dismissView();
    }
}
