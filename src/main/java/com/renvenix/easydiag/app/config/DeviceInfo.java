package com.renvenix.easydiag.app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Describes this device to the server: the headers sent with every API request.
 */
public class DeviceInfo {

    /**
     * Request headers: uid, model, os (Android release), app_version, lan (language code).
     */
    public static Map<String, String> getDeviceInfo(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("uid", getUid(context));
        headers.put("model", ascii(Build.MODEL));
        headers.put("os", "android " + ascii(Build.VERSION.RELEASE));
        headers.put("app_version", appVersion(context));
        headers.put("lan", Locale.getDefault().getLanguage());
        return headers;
    }

    /**
     * A stable id of this installation: ANDROID_ID, or a random id kept in the preferences when the
     * system has none.
     */
    private static String getUid(Context context) {
        // ANDROID_ID can be null or empty. In that case a random 32-character hex id is made once
        // and kept in the "device" preferences, so it survives restarts but not a wipe of the app
        // data.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = prefs.getString("uid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uid", id).apply();
        }
        return id;
    }

    private static String appVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : ascii(name);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package info gives an empty version rather than failing the whole header
            // map.
            return "";
        }
    }

    /** Header values must be printable ASCII. */
    private static String ascii(String value) {
        // Every character outside space to tilde becomes "?". For example, "Pixel é" gives "Pixel
        // ?".
        return value == null ? "" : value.replaceAll("[^\\x20-\\x7e]", "?");
    }
}
