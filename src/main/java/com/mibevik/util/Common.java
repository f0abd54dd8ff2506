package com.mibevik.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvenix.x431frame.R;

import java.util.regex.Pattern;

/**
 * Small checks and texts the screens share: network state, input formats, language names.
 */
public class Common {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/**
	 * Only digits, with "+" allowed only in front and not counted: "+1234567" passes, "123 4567"
	 * and "12-34567" fail.
	 */
	private static final Pattern MOBILE = Pattern.compile("^\\+?[0-9]{7,15}$");
	private static final Pattern NUMBER = Pattern.compile("^[0-9]+$");

	/** True when the device has a connected network. */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** True for an e-mail address of the form name@domain.tld. */
	public static boolean isEmail(String email) {
		// The address is trimmed first, so surrounding spaces still pass.
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/** True for a phone number: 7 to 15 digits, optionally after a "+". */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	/** True for a non-empty string of the digits 0-9 only. */
	public static boolean isNumber(String str) {
		// Unlike the e-mail and phone checks, there is no trim: " 12", "-1" and "1.5" all fail.
		return str != null && NUMBER.matcher(str).matches();
	}

	/** source with every occurrence of from replaced by to (source itself when from is empty). */
	public static String replace(String from, String to, String source) {
		if (source == null || from == null || from.length() == 0) {
			return source;
		}
		// A null replacement removes every occurrence.
		return source.replace(from, to == null ? "" : to);
	}

	/**
	 * The display name of a server language id: 1002 Chinese, 1001 English, other ids their number.
	 */
	public static String getLanguageName(Context context, int lanId) {
		// Only the two known ids read from context.
		switch (lanId) {
		case AndroidToLan.LAN_ID_CN:
			return context.getString(R.string.language_chinese);
		case AndroidToLan.LAN_ID_EN:
			return context.getString(R.string.language_english);
		default:
			return String.valueOf(lanId);
		}
	}

	/** A message dialog with one button that closes it. */
	public static void showDialog(Context context, String title, String message, String okText) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
