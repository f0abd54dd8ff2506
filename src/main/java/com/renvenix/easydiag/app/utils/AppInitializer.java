package com.renvenix.easydiag.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.DeviceUtils;
import com.renvenix.easydiag.app.config.AppConfig;

/**
 * App start: puts the saved session (account, token, userId) and the device language back into
 * AppConfig, so that a screen started on its own signs and fills URLs like after login.
 */
public class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * Each value is copied only when something was saved. An empty token, a userId of -1 or an
     * empty language leaves AppConfig's current value in place.
     */
    public void init(Context context) {
        String token = DataHelper.getStringSF(context, "token");
        if (!TextUtils.isEmpty(token)) {
            AppConfig.token = token;
        }
        int userId = DataHelper.getIntergerSF(context, "userId");
        if (userId != -1) {
            AppConfig.userId = userId;
        }
        String account = DataHelper.getStringSF(context, "account");
        if (!TextUtils.isEmpty(account)) {
            AppConfig.account = account;
        }
        String lan = DeviceUtils.getCurCountryLan(context);
        if (!TextUtils.isEmpty(lan)) {
            AppConfig.lanAddress = lan;
        }
    }
}
