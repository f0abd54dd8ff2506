package com.renvenix.easydiag.app.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.app.download.DownloadTask;
import com.renvenix.easydiag.mvp.model.entity.DiagSoftInfo;
import com.jess.arms.utils.LogUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 描述: 下载文件service
 */
public class DownloadService extends Service {

    // 下载任务 按 taskId 存放在 downloadTasks
    public static Map<Long, DownloadTask> downloadTasks = new LinkedHashMap<>();

    /**
     * Both paths sit under external storage; the zip folder is a child of the download root, so
     * changing one without the other splits the layout.
     */
    public static String zipDownloadPath = Environment.getExternalStorageDirectory() + "/acmediag/diag_master_cn" + File.separator + "/zipFile/";
    public static String downloadRootPath = Environment.getExternalStorageDirectory() + "/acmediag/diag_master_cn" + File.separator;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            LogUtils.debugInfo("devtrace", "启动服务");
            // A null intent (possible when the system restarts the service) throws here and is
            // swallowed by the catch below.
            if ("ACTION_START".equals(intent.getAction())) {
                DiagSoftInfo softInfo = intent.getParcelableExtra("SoftInfo");
                LogUtils.debugInfo("devtrace", softInfo.getSoftName() + "-下载软件");
                DownloadTask downloadTask = new DownloadTask(this, softInfo, AppConfig.downloadOption);
                downloadTask.start();
                // The task is registered after start, keyed by task id; a second start with the
                // same id replaces the map entry without stopping the earlier task.
                downloadTasks.put(softInfo.getTaskId(), downloadTask);
            } else if ("ACTION_STOP".equals(intent.getAction())) {
                DiagSoftInfo softInfo = intent.getParcelableExtra("SoftInfo");
                DownloadTask downloadTask;
                // A stop for an id that was never started, or whose start failed, only logs;
                // nothing is removed from the map in either branch.
                if ((downloadTask = downloadTasks.get(softInfo.getTaskId())) != null) {
                    downloadTask.stop(true);
                    LogUtils.debugInfo("devtrace", softInfo.getSoftName() + "-下载任务存在");
                } else {
                    LogUtils.debugInfo("devtrace", softInfo.getSoftName() + "-下载任务不存在");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Flags are passed as 0 rather than the received value; the return mode comes from the
        // superclass.
        return super.onStartCommand(intent, 0, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding is not supported.
        return null;
    }


}
