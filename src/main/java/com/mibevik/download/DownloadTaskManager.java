package com.mibevik.download;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * The queue of program downloads (one per soft id) that DownloadTaskManagerThread works through.
 * taskIdSet holds the soft ids queued since it was last cleared, so a program is not queued twice.
 */
public class DownloadTaskManager {
	private static DownloadTaskManager downloadTaskMananger;

	private final LinkedList<DownloadTask> downloadTasks = new LinkedList<DownloadTask>();
	/** The soft ids queued (waiting, running or done) since the set was last cleared. */
	public Set<String> taskIdSet = new HashSet<String>();

	private DownloadTaskManager() {
	}

	public static synchronized DownloadTaskManager getInstance() {
		if (downloadTaskMananger == null) {
			downloadTaskMananger = new DownloadTaskManager();
		}
		return downloadTaskMananger;
	}

	/** Queues a download unless its soft id was queued already. */
	public void addDownloadTask(DownloadTask downloadTask) {
		synchronized (downloadTasks) {
			// isTaskRepeat also records the id, so a soft id is queued once until it leaves
			// taskIdSet.
			if (!isTaskRepeat(downloadTask.getFileId())) {
				downloadTasks.addLast(downloadTask);
			}
		}
	}

	/**
	 * Queues a download again (after it failed); false when that soft id is still waiting in the
	 * queue.
	 */
	public boolean addReDownloadTask(DownloadTask downloadTask) {
		// Only a waiting download with the same id blocks a re-queue. An id left in taskIdSet by a
		// running or finished download does not.
		synchronized (downloadTasks) {
			for (DownloadTask task : downloadTasks) {
				if (task.getFileId() != null && task.getFileId().equals(downloadTask.getFileId())) {
					return false;
				}
			}
			synchronized (taskIdSet) {
				taskIdSet.add(downloadTask.getFileId());
			}
			downloadTasks.addLast(downloadTask);
			return true;
		}
	}

	/** True when the soft id was queued already; otherwise records it and returns false. */
	public boolean isTaskRepeat(String fileId) {
		// The check and the add share one lock, so two callers cannot both see the id as new.
		synchronized (taskIdSet) {
			if (taskIdSet.contains(fileId)) {
				return true;
			}
			taskIdSet.add(fileId);
			return false;
		}
	}

	/** The next waiting download, taken off the queue; null when none waits. */
	public DownloadTask getDownloadTask() {
		synchronized (downloadTasks) {
			if (downloadTasks.size() > 0) {
				return downloadTasks.removeFirst();
			}
		}
		return null;
	}

	/** Drops every waiting download (running ones go on) and forgets their soft ids. */
	public void clearTask() {
		synchronized (downloadTasks) {
			Iterator<DownloadTask> it = downloadTasks.iterator();
			while (it.hasNext()) {
				DownloadTask task = it.next();
				synchronized (taskIdSet) {
					// Only ids of waiting downloads are removed. Ids of running or finished ones
					// stay, so addDownloadTask still treats them as queued.
					taskIdSet.remove(task.getFileId());
				}
				it.remove();
			}
		}
	}
}
