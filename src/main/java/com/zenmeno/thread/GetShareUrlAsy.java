package com.zenmeno.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.car.result.X431ShareUrlResult;
import com.mibevik.expeditionphone.MainActivity;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.webservice.X431DiagShareService;

import java.net.SocketTimeoutException;

/**
 * Fetches the share address of a program (X431DiagShareService.getShareUrl) for the share of a
 * program screen: on success it is stored (pref mUrl, read by ShareMyApplicationUtil) and
 * MainActivity.mIsShareUrl is set. The screen's handler then gets 409 (text and address ready:
 * share), 410 (address ready, text not) or 411 (no address).
 */
public class GetShareUrlAsy extends AsyncTask<String, String, X431ShareUrlResult> {
	public static final int SHARE_READY = 409;
	public static final int SHARE_NO_TEXT = 410;
	public static final int SHARE_NO_URL = 411;

	private final String cc;
	private final String token;
	private final int softId;
	private final int lanId;
	private final Handler handler;

	public GetShareUrlAsy(String cc, String token, int softId, int lanId, Handler handler) {
		this.cc = cc;
		this.token = token;
		this.softId = softId;
		this.lanId = lanId;
		this.handler = handler;
	}

	@Override
	protected X431ShareUrlResult doInBackground(String... params) {
		X431DiagShareService service = new X431DiagShareService();
		service.setCc(cc);
		service.setToken(token);
		try {
			return service.getShareUrl(cc, token, softId, lanId, MainActivity.contexts);
		} catch (SocketTimeoutException e) {
			return null;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(X431ShareUrlResult result) {
		Context context = MainActivity.contexts;
		// Success needs code 0 and a non-empty address; anything else is 411.
		if (result != null && result.getCode() == 0 && result.getShareUrl() != null
				&& result.getShareUrl().length() > 0) {
			// Without a context the flag is still set, but mUrl is not stored.
			if (context != null) {
				MySharedPreferences.setString(context, "mUrl", result.getShareUrl());
			}
			MainActivity.mIsShareUrl = true;
			// mIsShareTexts chooses between 409 and 410. It is read here, on the UI thread, after
			// the fetch.
			handler.obtainMessage(MainActivity.mIsShareTexts ? SHARE_READY : SHARE_NO_TEXT).sendToTarget();
		} else {
			MainActivity.mIsShareUrl = false;
			handler.obtainMessage(SHARE_NO_URL).sendToTarget();
		}
	}
}
