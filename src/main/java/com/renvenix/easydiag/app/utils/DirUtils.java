package com.renvenix.easydiag.app.utils;

/**
 * Folder names of the diagnosis software and firmware.
 */
public class DirUtils {

    /** Folder of the diagnosis software under PathConfig.rootPath. */
    public static String getSubDir() {
        return "diag_master_cn";
    }

    /**
     * Boxes whose firmware comes as a DOWNLOAD.bin to be put in place instead of a zip to unpack:
     * the EzDiag boxes, serial numbers starting with "96859".
     */
    public static boolean isBinDevice(String serialNo) {
        // Prefix match on the serial number; null is never a bin device.
        return serialNo != null && serialNo.startsWith("96859");
    }
}
