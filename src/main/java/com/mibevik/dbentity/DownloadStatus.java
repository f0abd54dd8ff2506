package com.mibevik.dbentity;

import java.io.Serializable;

/**
 * Download state of one program in the batch download list.
 */
public class DownloadStatus implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after fields change.
	 */
	private static final long serialVersionUID = 1L;
	private String status;
	/**
	 * Sizes are ints, so a file beyond Integer.MAX_VALUE bytes does not fit.
	 */
	private int fileSize;
	private int downloadSize;
	private boolean statusRedownload;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}

	public boolean isStatusRedownload() {
		return statusRedownload;
	}

	public void setStatusRedownload(boolean statusRedownload) {
		this.statusRedownload = statusRedownload;
	}
}
