package com.renvenix.easydiag.mvp.model.entity;

/**
 * Document package of a software version (easydiagjp.getDiagSoftDoc), downloaded like the software itself.
 */
public class SoftPdfId {
    /**
     * Stays 0 if never set.
     */
    private int versionDetailId;

    public int getVersionDetailId() {
        return versionDetailId;
    }
}
