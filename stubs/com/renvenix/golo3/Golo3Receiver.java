// Stand-in for the golo3 companion app's receiver of what this app tells it (see Golo3Activity): GOLO_GET_PACKAGE_PATH
// (the OEM app's package and screens, sent once the plug-in is installed), X431_SOFT_SHARE_TEXT (a report or
// software text shared to golo3 friends), GOLO_VIPLIST_MYCUSTOMER (the VIP customer list) and GOLO_WARN_MYCUSTOMER
// (the unread-warning count changed). golo3 keeps the last of each in its preferences ("golo3"). Needs a manifest
// entry with those actions.
package com.renvenix.golo3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collection;

public class Golo3Receiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action == null) {
			return;
		}
		SharedPreferences.Editor prefs = context.getSharedPreferences(Golo3Activity.PREFS, Context.MODE_PRIVATE).edit();
		if ("GOLO_GET_PACKAGE_PATH".equals(action)) {
			prefs.putString("package_path", text(intent.getStringExtra("PACKAGE_PATH")))
					.putString("software_option_activity", text(intent.getStringExtra("SOFTWARE_OPTION_ACTIVITY")))
					.putString("remote_diag", text(intent.getStringExtra("REMOTED_DIAG")));
		} else if ("X431_SOFT_SHARE_TEXT".equals(action)) {
			Object friends = intent.getSerializableExtra("listItems_Name");
			Object content = intent.getExtras() == null ? null : intent.getExtras().get("SOFT_CONTENT");
			if (content instanceof Integer) {
				// A string resource of the sending app (same process here).
				content = context.getString((Integer) content);
			}
			Object type = intent.getExtras() == null ? null : intent.getExtras().get("SHARE_TTYPE");
			prefs.putInt("share_friends", friends instanceof Collection ? ((Collection<?>) friends).size() : 0)
					.putString("share_text", content == null ? "" : String.valueOf(content))
					.putString("share_type", type == null ? "" : String.valueOf(type))
					.putString("share_path", text(intent.getStringExtra("REPOR_SHARE_PATH")));
		} else if ("GOLO_VIPLIST_MYCUSTOMER".equals(action)) {
			Object list = intent.getSerializableExtra("VIP_LIST");
			prefs.putInt("vip_customers", list instanceof Collection ? ((Collection<?>) list).size() : 0);
		} else if ("GOLO_WARN_MYCUSTOMER".equals(action)) {
			prefs.putLong("warn_changed_at", System.currentTimeMillis());
		} else {
			return;
		}
		prefs.commit();
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
