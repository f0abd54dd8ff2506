// Stand-in for the log helper of the old Tencent WeChat SDK (com.tencent.mm.sdk.platformtools.Log, libammsdk.jar),
// which no registry serves: it writes to Android's log. Written from this project's callers (MineInfo,
// MineEasyDiagInfo, SystemProfessional).
package com.tencent.mm.sdk.platformtools;

public final class Log {

	private Log() {
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg == null ? "null" : msg);
	}
}
