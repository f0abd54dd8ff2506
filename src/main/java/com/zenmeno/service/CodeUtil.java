/*
 * Wraps the five android.util.Log levels under one fixed tag. Each method logs only while isShow
 * is true, and isShow is private and never reassigned in this class, so all output stays on.
 */
package com.zenmeno.service;

import android.util.Log;

public class CodeUtil {
    private static boolean isShow = true;
    private static String tagStr = "ykw";
    public static final int RunningType = 0;

    public static void i(String logStr) {
        if (isShow) {
            Log.i(tagStr, logStr);
        }
    }

    public static void d(String logStr) {
        if (isShow) {
            Log.d(tagStr, logStr);
        }
    }

    public static void e(String logStr) {
        if (isShow) {
            Log.e(tagStr, logStr);
        }
    }

    public static void w(String logStr) {
        if (isShow) {
            Log.w(tagStr, logStr);
        }
    }

    public static void v(String logStr) {
        if (isShow) {
            Log.v(tagStr, logStr);
        }
    }
}
