package com.mibevik.download;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * The queue of firmware downloads (DownloadBinNewVersion) that DownloadBinManagerThread works
 * through, one soft id once until taskIdSet is cleared.
 */
public class DownloadBinManager {
	private static DownloadBinManager instance;

	private final LinkedList<DownloadBinNewVersion> downloadTasks = new LinkedList<DownloadBinNewVersion>();
	/** The soft ids queued since the set was last cleared. */
	public Set<String> taskIdSet = new HashSet<String>();

	private DownloadBinManager() {
	}

	public static synchronized DownloadBinManager getInstance() {
		if (instance == null) {
			instance = new DownloadBinManager();
		}
		return instance;
	}

	/** Queues a firmware download unless its soft id was queued already. */
	public void addDownloadTask(DownloadBinNewVersion task) {
		// Locks are taken downloadTasks first, then taskIdSet. The check and the add of the id
		// happen under one lock, so two callers cannot both queue the same soft id.
		synchronized (downloadTasks) {
			synchronized (taskIdSet) {
				if (taskIdSet.contains(task.getFileId())) {
					return;
				}
				// Nothing here removes the id, so that firmware stays blocked until a caller
				// clears taskIdSet.
				taskIdSet.add(task.getFileId());
			}
			downloadTasks.addLast(task);
		}
	}

	/** The next waiting firmware download, taken off the queue; null when none waits. */
	public DownloadBinNewVersion getDownloadTask() {
		synchronized (downloadTasks) {
			if (downloadTasks.size() > 0) {
				return downloadTasks.removeFirst();
			}
		}
		return null;
	}

	/** True while firmware downloads wait in the queue. */
	public boolean hasTask() {
		synchronized (downloadTasks) {
			return downloadTasks.size() > 0;
		}
	}
}
