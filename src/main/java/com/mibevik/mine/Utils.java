package com.mibevik.mine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Helpers of the personal-information screens.
 */
public class Utils {

	/**
	 * 网络是否可用: true when the active network is connected (or connecting).
	 */
	public static boolean isNetworkAccessiable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a connectivity service, the network counts as unavailable.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as available, so a request made right away can
		// still fail or time out.
		return info != null && info.isConnectedOrConnecting();
	}
}
