package com.renvenix.easydiag.app.config;

import android.os.Environment;

/**
 * Storage root of the diagnosis software; DirUtils.getSubDir() names the folder beneath it.
 */
public class PathConfig {
    /**
     * This is evaluated once, when the class loads. The storage directory is not looked up again
     * afterwards.
     */
    public static final String rootPath = Environment.getExternalStorageDirectory() + "/acmediag";
}
