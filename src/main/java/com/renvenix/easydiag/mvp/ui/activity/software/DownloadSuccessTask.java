/*
 * Finishes a successful APK download. It fills the popup bar to 100 and shows the completed title
 * and a toast. It then hands the downloaded file to SoftDetailsActivity.installApk and closes the
 * popup. The activity and view come from the shared DownloadCallback, and the file comes from the
 * downloader.
 */
package com.renvenix.easydiag.mvp.ui.activity.software;

import com.renvenix.easydiag.R;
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
        // The bar is set to 100 whatever the last reported progress was, because the final
        // progress update may not have reached 100.
        callback.view.setProgressBar(100);
        //下载成功后需要设置标题为下载完成
        callback.view.setTitleContent(callback.activity.getString(R.string.apk_download_title), callback.activity.getString(R.string.apk_download_complete));
        LogUtils.debugInfo("apkpath", file.getAbsolutePath());
        ToastUtils.showToast(callback.activity, callback.activity.getString(R.string.apk_download_complete));
        // Install starts before the popup is dismissed. installApk returns without doing anything
        // when the file does not exist, so a missing file only closes the popup.
        SoftDetailsActivity.installApk(callback.activity, file);
        callback.view.dismissView();
    }
}
