/*
 * Shows the failed state on a download popup: a failure toast, a failure title, a close button and
 * an empty progress bar. It reads the activity and the popup view from the shared
 * DownloadCallback.
 */
package com.renvenix.easydiag.mvp.ui.activity.software;

import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.utils.ToastUtils;

/**
 * Holds the callback so that run() can reach its activity and popup view later.
 */
class DownloadFailTask implements Runnable {
    final DownloadCallback callback;

    DownloadFailTask(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The toast and the popup text both come from the callback's activity resources, so that
        // activity must still be usable when this runs.
        ToastUtils.showToast(callback.activity, callback.activity.getString(R.string.information_download_failure));
        callback.view.setTitleContent(callback.activity.getString(R.string.apk_download_title), callback.activity.getString(R.string.apk_download_failed_msg));
        callback.view.setCancelText(callback.activity.getString(R.string.popup_close));
        // The bar is reset to 0 so a partly filled bar does not suggest the download can resume.
        callback.view.setProgressBar(0);
    }
}
