/*
 * Checks whether a package is installed by asking PackageManager for its info: a successful lookup
 * gives true, and only NameNotFoundException turns the answer to false.
 */
package com.renvenix.easydiag.mvp.model.entity;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkManager {
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean installed = true;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, 1);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
