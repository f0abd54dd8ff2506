package com.mibevik.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Works through the DownloadTaskManager queue: each waiting download runs on a small pool (a few at
 * a time) until setStop(true).
 */
public class DownloadTaskManagerThread implements Runnable {
	private static final int POOL_SIZE = 3;
	private static final int SLEEP_TIME = 500;

	private final DownloadTaskManager downloadTaskManager;
	private final ExecutorService pool;
	private volatile boolean isStop = false;

	public DownloadTaskManagerThread() {
		downloadTaskManager = DownloadTaskManager.getInstance();
		// At most 3 downloads run at once. The rest wait in the pool's own queue, having already
		// left DownloadTaskManager's queue, so clearTask no longer reaches them.
		pool = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "download");
				// Daemon threads do not keep the process's JVM from exiting.
				t.setDaemon(true);
				return t;
			}
		});
	}

	@Override
	public void run() {
		while (!isStop) {
			DownloadTask downloadTask = downloadTaskManager.getDownloadTask();
			if (downloadTask != null) {
				// Tasks are handed to the pool with no pause while the queue has any.
				pool.execute(downloadTask);
			} else {
				try {
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
		// downloads already running finish; nothing new starts
		pool.shutdown();
	}

	/** true ends the loop after the current round. */
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}

	/** Drops the downloads still waiting in the queue. */
	public void clearTask() {
		downloadTaskManager.clearTask();
	}
}
