/*
 * Carries the live state of one download task: its id, sizes, progress, product id and a status
 * code drawn from the eleven constants 0 through 10 declared here. The class only stores values.
 * No method checks that status is one of those codes or that progress fits the sizes.
 */
package com.renvenix.easydiag.mvp.model.entity;

public class DownloadStatus {
    public static final int DONT_DOWNLOAD = 0;
    public static final int DOWNLOAD_ING = 1;
    public static final int DOWNLOAD_SUCCESS = 2;
    public static final int DOWNLOAD_ERROR = 3;
    public static final int INSTALL_ING = 4;
    public static final int INSTALL_SUCCESS = 5;
    public static final int INSTALL_ERROR = 6;
    public static final int DOWNLOAD_WAIT = 7;
    public static final int DOWNLOAD_STOP = 8;
    public static final int RUN_OUT_MEMORY = 9;
    public static final int LOWNLOAD_START = 10;
    /**
     * Boxed, so a status built with the default constructor has a null task id, while the int
     * fields start at 0.
     */
    private Long taskId;
    private int fileSize;
    private int progress;
    private int downloadSize;
    private int productId;
    private int status;
    /**
     * Starts false and changes only through setDownload. The getter uses the isX boolean form, so
     * the field name and the accessor names read differently.
     */
    private boolean isDownload = false;

    public int getDownloadSize() {
        return downloadSize;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getProductId() {
        return productId;
    }

    public int getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    public Long getTaskId() {
        return taskId;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }
}
