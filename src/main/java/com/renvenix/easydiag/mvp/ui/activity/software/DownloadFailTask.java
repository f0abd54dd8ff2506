package com.renvenix.easydiag.mvp.ui.activity.software;

import com.renvenix.easydiag.app.utils.ToastUtils;

class DownloadFailTask implements Runnable {
    final DownloadCallback callback;

    DownloadFailTask(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * Resets the popup after a failed download: the bar drops back to 0 and the cancel button gets
     * its failure text.
     */
    @Override
    public void run() {
        ToastUtils.showToast(callback.activity, callback.activity.getString(2131624005));
        callback.view.setTitleContent(callback.activity.getString(2131624018), callback.activity.getString(2131624012));
        callback.view.setCancelText(callback.activity.getString(2131624153));
        callback.view.setProgressBar(0);
    }
}
