package com.mibevik.golo;

import android.content.Context;

import com.car.result.LoginResult;
import com.mibevik.expeditionphone.BaseActivity;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;

/**
 * Takes over the user of a login for the golo side of the app: the login is kept as the current
 * one (BaseActivity.loginResult) and the golo user id and name are stored (prefs golo_id,
 * golo_nickname, which the start clears).
 */
public class UpdataUserInfo {
	private final LoginResult loginResult;

	public UpdataUserInfo(LoginResult loginResult) {
		this.loginResult = loginResult;
	}

	/** Stores the user of the login; nothing when the login has no user (cc). */
	public void updataInfo() {
		// A null login, or one with a null or empty cc, changes nothing, not even the current
		// login.
		if (loginResult == null || loginResult.getCc() == null || loginResult.getCc().length() == 0) {
			return;
		}
		// Set before the context checks, so the login is kept as current even when the prefs can't
		// be written.
		BaseActivity.loginResult = loginResult;
		Context context = MyApplication.getInstance().getContext();
		if (context == null) {
			// With neither context available, golo_id and golo_nickname keep their old values.
			context = BaseActivity.mContexts;
		}
		if (context == null) {
			return;
		}
		MySharedPreferences.setString(context, "golo_id", loginResult.getCc());
		MySharedPreferences.setString(context, "golo_nickname",
				loginResult.getUserName() == null ? "" : loginResult.getUserName());
	}
}
