/*
 * Reports the outcome of a file download as a status code (1 for success, 2 for error) together
 * with a file type string.
 */
package com.renvenix.easydiag.mvp.model.entity;

public class DownloadPdfStatus {
    public static final int PDF_DOWNLOAD_SUCCESS = 1;
    public static final int PDF_DOWNLOAD_ERROR = 2;
    private int status;
    private String fileType;

    public String getFileType() {
        return fileType;
    }

    public int getStatus() {
        return status;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
