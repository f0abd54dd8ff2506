// Stand-in for MVPArms (com.jess.arms) LogUtils: debug logging through android.util.Log.
// Written from this project's callers.
package com.jess.arms.utils;

import android.util.Log;

public final class LogUtils {

    public static final String DEFAULT_TAG = "MVPArms";

    private LogUtils() {
    }

    public static void debugInfo(String tag, String msg) {
        // Always logs; MVPArms' LogUtils stays silent unless logging is enabled.
        Log.d(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
    }

    public static void debugInfo(String msg) {
        debugInfo(DEFAULT_TAG, msg);
    }
}
