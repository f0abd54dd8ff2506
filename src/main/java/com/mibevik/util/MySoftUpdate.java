package com.mibevik.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.car.result.X431PadSoftListResult;
import com.mibevik.db.DBDao;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.expeditionphone.MainActivity;
import com.mibevik.webservice.X431PadDiagSoftService;

import java.net.SocketTimeoutException;

/**
 * Checks in the background whether the server has newer diagnosis programs for the stored serial
 * (pref serialNoKey) than the newest versions downloaded, and tells the screens with the broadcast
 * Show_new_action (extra show_new). Needs a login (prefs CCKey, TokenKey) and a serial.
 */
public class MySoftUpdate {
	private final Context context;

	public MySoftUpdate(Context context) {
		this.context = context;
	}

	/** Starts the check; the answer comes as the Show_new_action broadcast. */
	public void checkUpdateAsync() {
		final String cc = MySharedPreferences.getStringValue(context, "CCKey");
		final String token = MySharedPreferences.getStringValue(context, "TokenKey");
		final String serialNo = MySharedPreferences.getStringValue(context, "serialNoKey");
		// Without a user or serial no check runs and no broadcast is sent. The token is not
		// checked.
		if (cc == null || cc.length() == 0 || serialNo == null || serialNo.length() == 0) {
			return;
		}
		new AsyncTask<String, String, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				return hasNewSoftware(cc, token, serialNo);
			}

			@Override
			protected void onPostExecute(Boolean hasNew) {
				// null (no list or a timeout) sends nothing, so a failed check is never reported
				// as "nothing new".
				if (hasNew != null) {
					Intent intent = new Intent("Show_new_action");
					intent.putExtra("show_new", hasNew.booleanValue());
					context.sendBroadcast(intent);
				}
			}
		}.execute();
	}

	/**
	 * True when one of the latest programs is newer than the newest stored version of it, false when
	 * none is; null when the server gave no list.
	 */
	Boolean hasNewSoftware(String cc, String token, String serialNo) {
		// The server is asked in the device's language.
		int lanId = AndroidToLan.getLanId(AndroidToLan.getLanguage(context));
		X431PadDiagSoftService service = new X431PadDiagSoftService();
		service.setCc(cc);
		service.setToken(token);
		X431PadSoftListResult result;
		try {
			// 1001 is the English id (see Common.getLanguageName). Serials starting "96859" also
			// send "android".
			result = service.queryLatestDiagSoftsForEzDiag(cc, token, serialNo, lanId, 1001,
					serialNo.startsWith("96859") ? "android" : "");
		} catch (SocketTimeoutException e) {
			// A timeout counts as "no list".
			return null;
		}
		if (result == null || result.getCode() != 0 || result.getDtoList() == null) {
			return null;
		}
		DBDao dao = DBDao.getInstance(context);
		for (X431PadSoftDTO dto : result.getDtoList()) {
			// Without a language id the device language is used. An id that is not a number, e.g.
			// "abc", falls back to lanId.
			String lan = dto.getLanId() == null ? AndroidToLan.toLan(AndroidToLan.getLanguage(context))
					: AndroidToLan.getIdToLanName(parseInt(dto.getLanId(), lanId));
			String maxOld = dao.queryMaxVersion(serialNo, dto.getSoftId(), lan, MainActivity.database);
			// The first newer program ends the loop. A program never stored counts as newer; one
			// without a version is skipped.
			if (dto.getVersionNo() != null && (maxOld == null || DBDao.compareVersion(maxOld, dto.getVersionNo()) < 0)) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	private static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
