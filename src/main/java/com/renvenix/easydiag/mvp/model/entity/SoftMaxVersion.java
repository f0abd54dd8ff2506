package com.renvenix.easydiag.mvp.model.entity;

/**
 * Newest firmware release for a box (publicsoftserviceNews).
 */
public class SoftMaxVersion {
    private String versionNo;
    private int versionDetailId;

    public String getVersionNo() {
        return versionNo;
    }

    public int getVersionDetailId() {
        return versionDetailId;
    }

    @Override
    public String toString() {
        // versionNo "1.2" and versionDetailId 7 give SoftMaxVersion{versionNo='1.2',
        // versionDetailId=7}; a null versionNo prints as 'null'.
        return "SoftMaxVersion{versionNo='" + versionNo + "', versionDetailId=" + versionDetailId + '}';
    }
}
