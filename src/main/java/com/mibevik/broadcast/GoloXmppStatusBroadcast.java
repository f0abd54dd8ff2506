package com.mibevik.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mibevik.util.MySharedPreferences;

/**
 * 接收golo3 IM的连接状态: the golo3 companion app reports its XMPP login state with the broadcast
 * ACTION_XMPP_STATUS (extra "status": true when logged in). The state is kept in the setting
 * GoloXmppStatus. The first report after a login or logout (isFirst, which SystemSet sets on logout)
 * also refreshes the screens that show the user (broadcast refreshUi).
 */
public class GoloXmppStatusBroadcast extends BroadcastReceiver {
	public static final String ACTION_XMPP_STATUS = "com.renvenix.golo3.XMPP_STATUS";
	/** True until the first state report after the user logged in or out. */
	public static boolean isFirst = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions delivered to this receiver are ignored, and nothing is stored for them.
		if (!ACTION_XMPP_STATUS.equals(intent.getAction())) {
			return;
		}
		// A report without the "status" extra counts as offline.
		boolean online = intent.getBooleanExtra("status", false);
		Log.i("GoloXmppStatus", "golo3 xmpp online: " + online);
		MySharedPreferences.setBoolean(context, "GoloXmppStatus", online);
		// isFirst is static, so every receiver instance shares it. Only the first report after it
		// is set to true again sends refreshUi.
		if (isFirst) {
			isFirst = false;
			context.sendBroadcast(new Intent("refreshUi"));
		}
	}
}
