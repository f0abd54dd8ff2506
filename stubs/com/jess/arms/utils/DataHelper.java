// Stand-in for MVPArms (com.jess.arms) DataHelper: values kept in the SharedPreferences file "config".
// setBooleanSF/getBooleanSF have no upstream counterpart; the app keeps a boolean flag through them.
// Written from this project's callers.
package com.jess.arms.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

public final class DataHelper {

    public static final String SP_NAME = "config";

    private DataHelper() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setStringSF(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /** The stored string, or null when the key is absent. */
    @Nullable
    public static String getStringSF(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static void setIntergerSF(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /** The stored int, or -1 when the key is absent. */
    public static int getIntergerSF(Context context, String key) {
        return sp(context).getInt(key, -1);
    }

    public static void setBooleanSF(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /** The stored boolean, or false when the key is absent. */
    public static boolean getBooleanSF(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void removeSF(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
