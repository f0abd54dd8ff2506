package com.renvenix.easydiag.app.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Settings shared by the download tasks that are given the same option: how many packages download
 * at once (the others wait in status DOWNLOAD_WAIT) and the connection timeouts.
 */
public class DownloadOption {
    public int maxRunning = 2;
    public int connectTimeoutMillis = 15000;
    public int readTimeoutMillis = 30000;

    private ExecutorService executor;

    /** The queue the tasks of this option run on, created on first use. */
    synchronized ExecutorService executor() {
        if (executor == null) {
            // maxRunning is read only when the pool is first made; later changes have no effect. A
            // value of 0 or less still gives one thread. Daemon threads do not keep the process
            // alive.
            executor = Executors.newFixedThreadPool(Math.max(1, maxRunning), runnable -> {
                Thread thread = new Thread(runnable, "soft-download");
                thread.setDaemon(true);
                return thread;
            });
        }
        return executor;
    }
}
