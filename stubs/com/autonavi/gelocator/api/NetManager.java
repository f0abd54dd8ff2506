// Stand-in for AutoNavi's NetManager (com.autonavi.gelocator.api.NetManager), which no registry serves: whether the
// device has a connected network, from Android's ConnectivityManager. Written from this project's callers
// (WelcomeActivity).
package com.autonavi.gelocator.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetManager {

	private NetManager() {
	}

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
}
