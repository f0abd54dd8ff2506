package com.renvenix.easydiag.app.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renvenix.easydiag.app.config.ApiKeys;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.config.ServerSetting;
import com.renvenix.easydiag.app.data.cache.UrlCache;
import com.renvenix.easydiag.app.db.dao.DiagSoftDao;
import com.renvenix.easydiag.app.service.DownloadService;
import com.renvenix.easydiag.app.util.SignUtils;
import com.renvenix.easydiag.app.util.ZipUtils;
import com.renvenix.easydiag.mvp.model.entity.DiagSoftInfo;
import com.renvenix.easydiag.mvp.model.entity.DownloadStatus;
import com.renvenix.easydiag.mvp.model.entity.UrlBean;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Downloads one software package and installs (unzips) it. The package is asked for like the box
 * firmware: a POST of versionDetailId and serialNo to the ApiKeys.downloadUrl address, answered
 * with the zip. The zip goes to DownloadService.zipDownloadPath and is unpacked into
 * DownloadService.downloadRootPath. Every change of state is stored in DiagSoftDao and posted as a
 * sticky DownloadStatus for the list rows and the details screen.
 */
public class DownloadTask implements Runnable {
    private final Context context;
    private final DiagSoftInfo softInfo;
    private final DownloadOption option;
    private volatile boolean stopped;
    private Future<?> future;

    public DownloadTask(Context context, DiagSoftInfo softInfo, DownloadOption option) {
        // The application context is kept because the task outlives the screen that started it.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.softInfo = softInfo;
        this.option = option != null ? option : new DownloadOption();
    }

    /** Queues the download; it waits (DOWNLOAD_WAIT) until one of the option's slots is free. */
    public synchronized void start() {
        // Another task object for the same taskId is stopped without posting, so a package does
        // not download twice. Its partial zip stays for this task to resume.
        DownloadTask running = DownloadService.downloadTasks.get(softInfo.getTaskId());
        if (running != null && running != this) {
            running.stop(false);
        }
        // Clearing the flag lets a stopped task be started again. update() posts nothing while it
        // is set.
        stopped = false;
        update(DownloadStatus.DOWNLOAD_WAIT);
        future = option.executor().submit(this);
    }

    /**
     * Stops the download (a queued one never starts) and keeps what was downloaded for a later
     * start. With notify the stopped state is stored and posted.
     */
    public void stop(boolean notify) {
        synchronized (this) {
            if (stopped) {
                return;
            }
            stopped = true;
            if (future != null) {
                // cancel(false) does not interrupt a running download. The read loop sees the flag
                // at its next buffer.
                future.cancel(false);
            }
            if (notify) {
                softInfo.setDownloadStatus(DownloadStatus.DOWNLOAD_STOP);
                DiagSoftDao.getInstance(context).save(softInfo);
                post();
            }
        }
        unregister();
    }

    @Override
    public void run() {
        // A task stopped while still queued exits without touching the stored state.
        if (stopped) {
            return;
        }
        // The zip is named by taskId, so a later start finds the partial file and resumes it.
        File zip = new File(DownloadService.zipDownloadPath, softInfo.getTaskId() + ".zip");
        int result;
        try {
            result = download(zip);
        } catch (IOException e) {
            e.printStackTrace();
            result = DownloadStatus.DOWNLOAD_ERROR;
        }
        // update() fails once the task is stopped, which skips unzipping. The update(result) below
        // then stores nothing either.
        if (result == DownloadStatus.DOWNLOAD_SUCCESS && update(DownloadStatus.DOWNLOAD_SUCCESS)
                && update(DownloadStatus.INSTALL_ING)) {
            File root = new File(DownloadService.downloadRootPath);
            if ("success".equals(ZipUtils.unzip(zip.getPath(), root.getPath(), true))) {
                softInfo.setLocalPath(root.getPath());
                result = DownloadStatus.INSTALL_SUCCESS;
            } else {
                // A zip that fails to unpack is deleted, so the next start downloads it whole
                // instead of resuming from it.
                zip.delete();
                result = DownloadStatus.INSTALL_ERROR;
            }
        }
        // DOWNLOAD_STOP is not stored here. stop(true) has already stored it, and after
        // stop(false) the state belongs to the task that replaced this one.
        if (result != DownloadStatus.DOWNLOAD_STOP) {
            update(result);
        }
        // Runs on every exit path.
        unregister();
    }

    /** Returns DOWNLOAD_SUCCESS, DOWNLOAD_ERROR, RUN_OUT_MEMORY or DOWNLOAD_STOP. */
    private int download(File zip) throws IOException {
        String address = "";
        // Only the first saved address for the key is used.
        List<UrlBean> urls = UrlCache.getInstance(context).queryByKey(ApiKeys.downloadUrl);
        if (urls.size() > 0 && urls.get(0).getValue() != null) {
            address = urls.get(0).getValue();
        }
        if (address.isEmpty()) {
            return DownloadStatus.DOWNLOAD_ERROR;
        }
        // The order is the task's own deviceId, then the current box serial, then the no-box
        // account serial.
        String serialNo = softInfo.getDeviceId() == null || softInfo.getDeviceId().isEmpty() ? AppConfig.serialNo : softInfo.getDeviceId();
        if ((serialNo == null || serialNo.isEmpty()) && AppConfig.noDiag4DownloadBean != null) {
            // No box: the software comes under the serial of the no-box download account (no_diag4_download).
            serialNo = AppConfig.noDiag4DownloadBean.getSn();
        }
        String versionDetailId = String.valueOf(softInfo.getVersionDetailId());
        File dir = zip.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return DownloadStatus.DOWNLOAD_ERROR;
        }
        // These bytes are kept from an earlier run and asked for below with a Range header.
        long have = zip.isFile() ? zip.length() : 0;

        HttpURLConnection conn = (HttpURLConnection) new URL(ServerSetting.rewrite(address)).openConnection();
        try {
            conn.setConnectTimeout(option.connectTimeoutMillis);
            conn.setReadTimeout(option.readTimeoutMillis);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("cc", String.valueOf(AppConfig.userId));
            conn.setRequestProperty("sign", SignUtils.digest(serialNo + versionDetailId + AppConfig.signKey));
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            try (OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8")) {
                out.write("versionDetailId=" + URLEncoder.encode(versionDetailId, "UTF-8")
                        + "&serialNo=" + URLEncoder.encode(serialNo == null ? "" : serialNo, "UTF-8"));
            }
            int code = conn.getResponseCode();
            // 206 means the server honoured the Range. With 200 the whole body comes again, so the
            // file is overwritten and have is reset to 0.
            boolean resumed = code == HttpURLConnection.HTTP_PARTIAL;
            if (code == 416) {
                // The kept part is not a prefix of the package any more: start over next time.
                zip.delete();
            }
            if (code != HttpURLConnection.HTTP_OK && !resumed) {
                return DownloadStatus.DOWNLOAD_ERROR;
            }
            if (!resumed) {
                have = 0;
            }
            long length = conn.getContentLengthLong();
            // For example, 3,000 bytes kept plus a Content-Length of 5,000 gives a total of 8,000.
            // Without a length, the stored fileSize is used.
            long total = length > 0 ? have + length : softInfo.getFileSize();
            // Only the bytes still to come are checked against the free space.
            if (length > 0 && dir.getUsableSpace() < length) {
                return DownloadStatus.RUN_OUT_MEMORY;
            }
            if (total > 0) {
                softInfo.setFileSize((int) total);
            }
            if (!update(DownloadStatus.DOWNLOAD_ING)) {
                return DownloadStatus.DOWNLOAD_STOP;
            }
            long done = have;
            byte[] buffer = new byte[8192];
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(zip, resumed)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Returning here keeps the bytes already written, so a later start resumes
                    // from them.
                    if (stopped) {
                        return DownloadStatus.DOWNLOAD_STOP;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress is capped at 99 until the length check passes; for example, 7,960
                    // of 8,000 gives 99. A store and post happen only when the percentage changes,
                    // so at most about 100 per download.
                    int progress = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                    if (progress != softInfo.getProgress()) {
                        softInfo.setDownloadSize((int) done);
                        softInfo.setProgress(progress);
                        if (!update(DownloadStatus.DOWNLOAD_ING)) {
                            return DownloadStatus.DOWNLOAD_STOP;
                        }
                    }
                }
            }
            // A short body with a known length is an error. The partial file stays and is resumed
            // next time.
            if (length > 0 && done != have + length) {
                return DownloadStatus.DOWNLOAD_ERROR;
            }
            softInfo.setDownloadSize((int) done);
            softInfo.setFileSize((int) done);
            softInfo.setProgress(100);
            return DownloadStatus.DOWNLOAD_SUCCESS;
        } finally {
            conn.disconnect();
        }
    }

    /** Stores and posts the new state unless the task was stopped meanwhile; false when stopped. */
    private synchronized boolean update(int status) {
        // This shares the lock with stop(), so no state is stored after a stop.
        if (stopped) {
            return false;
        }
        softInfo.setDownloadStatus(status);
        DiagSoftDao.getInstance(context).save(softInfo);
        post();
        return true;
    }

    private void post() {
        DownloadStatus status = new DownloadStatus();
        status.setTaskId(softInfo.getTaskId());
        status.setProductId(softInfo.getProduct_id());
        status.setFileSize(softInfo.getFileSize());
        status.setDownloadSize(softInfo.getDownloadSize());
        status.setProgress(softInfo.getProgress());
        status.setStatus(softInfo.getDownloadStatus());
        status.setDownload(softInfo.getDownloadStatus() == DownloadStatus.DOWNLOAD_ING);
        // EventBus keeps one sticky event per type. A subscriber that registers later sees only
        // the latest state posted by any task.
        EventBus.getDefault().postSticky(status);
    }

    /** Drops this task from the service's table, on the main thread that owns the table. */
    private void unregister() {
        // remove(key, this) leaves alone a newer task registered under the same taskId.
        new Handler(Looper.getMainLooper()).post(() -> DownloadService.downloadTasks.remove(softInfo.getTaskId(), this));
    }
}
