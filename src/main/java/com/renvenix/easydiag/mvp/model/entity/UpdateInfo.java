package com.renvenix.easydiag.mvp.model.entity;

/**
 * Newest release of the diagnosis app (easydiagjp.checkUpdate): its version and the APK address.
 */
public class UpdateInfo {
    /**
     * Both fields stay null if never set.
     */
    private String version;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
