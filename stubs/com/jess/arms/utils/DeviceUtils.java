// Stand-in for MVPArms (com.jess.arms) DeviceUtils: network state and the device language.
// Written from this project's callers.
package com.jess.arms.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Locale;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** True when there is an active, connected network. */
    @SuppressWarnings("deprecation")
    public static boolean netIsConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The language code of the current locale ("en", "zh", ...). "hk" is given as "zh", the value under which
     * the app stores and looks up Chinese software records.
     */
    @SuppressWarnings("deprecation")
    public static String getCurCountryLan(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? configuration.getLocales().get(0) : configuration.locale;
        String language = (locale == null ? Locale.getDefault() : locale).getLanguage().toLowerCase(Locale.ROOT);
        return "hk".equals(language) ? "zh" : language;
    }
}
