/*
 * Pushes one download percentage into the popup held by a DownloadCallback. It moves the progress
 * bar and rewrites the popup body as the "downloading" prefix followed by the percentage.
 */
package com.renvenix.easydiag.mvp.ui.activity.software;

import com.jess.arms.utils.LogUtils;
import com.renvenix.easydiag.R;

/**
 * Each instance carries one fixed percentage value, so every progress update creates a new task.
 */
class DownloadProgressTask implements Runnable {
    final DownloadCallback callback;
    final int progress;

    DownloadProgressTask(DownloadCallback callback, int progress) {
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public void run() {
        LogUtils.debugInfo(SoftDetailsActivity.class.getSimpleName(), "下载进度：" + progress);
        callback.view.setProgressBar(progress);
        // For example, a progress of 42 shows the downloading prefix followed by "42%...".
        callback.view.setTitleContent(callback.activity.getString(R.string.apk_download_title), callback.activity.getString(R.string.apk_downloading_prefix) + progress + "%...");
    }
}
