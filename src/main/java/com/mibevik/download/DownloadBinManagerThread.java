package com.mibevik.download;

/**
 * Runs the firmware downloads of DownloadBinManager one after the other (a connector has one
 * firmware). It ends when the queue has stayed empty for a while after the last download.
 */
public class DownloadBinManagerThread implements Runnable {
	private static final int SLEEP_TIME = 500;
	/** Rounds with an empty queue before the thread ends (about 10 s). */
	private static final int IDLE_ROUNDS = 20;

	private final DownloadBinManager manager;
	private volatile boolean isStop = false;

	public DownloadBinManagerThread() {
		manager = DownloadBinManager.getInstance();
	}

	@Override
	public void run() {
		int idle = 0;
		while (!isStop && idle < IDLE_ROUNDS) {
			DownloadBinNewVersion task = manager.getDownloadTask();
			if (task != null) {
				idle = 0;
				// The download runs on this thread, so firmware downloads never overlap, and idle
				// rounds stop counting while one runs.
				task.run();
			} else {
				idle++;
				try {
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					// The interrupt flag is restored and the thread ends at once. Queued downloads
					// stay in the queue.
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	/** true ends the thread after the download that is running. */
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}
}
