/*
 * Relays download success, progress and failure events onto the activity's UI thread, each wrapped
 * in a task object that gets this callback plus any file or progress value.
 */
package com.renvenix.easydiag.mvp.ui.activity.software;

import com.renvenix.easydiag.app.utils.DownloadUtil;
import com.renvenix.easydiag.mvp.ui.widget.DownloadPopupView;

import java.io.File;

class DownloadCallback implements DownloadUtil.OnDownloadListener {
    /**
     * Kept so the posted tasks can reach the activity and its download popup through this
     * callback.
     */
    final SoftDetailsActivity activity;
    final DownloadPopupView view;

    DownloadCallback(SoftDetailsActivity activity, DownloadPopupView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onDownloadSuccess(final File file) {
        // runOnUiThread runs the task at once when already on the UI thread and queues it
        // otherwise.
        activity.runOnUiThread(new DownloadSuccessTask(this,file));
    }

    @Override
    public void onDownloading(final int progress) {
        activity.runOnUiThread(new DownloadProgressTask(this,progress));
    }

    @Override
    public void onDownloadFailed() {
        activity.runOnUiThread(new DownloadFailTask(this));
    }
}
