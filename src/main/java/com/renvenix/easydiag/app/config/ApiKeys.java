package com.renvenix.easydiag.app.config;

/**
 * Keys of the service-URL table (UrlCache) that are not written out where they are used.
 */
public class ApiKeys {
    /** Package download: POST versionDetailId and serialNo, answered with the zip file. */
    public static final String downloadUrl = "publicsoftserviceDownload";
    /** Diagnosis reports of one box, paged. */
    public static final String reportUrl = "easydiagjp.getReportList";
}
