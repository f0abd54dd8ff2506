package com.mibevik.util;

import android.content.Context;
import android.widget.Toast;

import com.renvenix.x431frame.R;

/**
 * A web-service answer code that the screen does not handle itself, turned into the message the
 * user sees. Code -1 (login expired) opens the login dialog instead of a toast.
 */
public class MyHttpException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int code;

	public MyHttpException(int code) {
		// The message carries the code, e.g. "web service code 659".
		super("web service code " + code);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/** The string resource of the code's message. */
	public int getMessageId() {
		// Codes not listed, including -1, get the generic service message. 793 and 794 share one
		// message.
		switch (code) {
		case 400:
			return R.string.parameters_illegal;
		case 401:
			return R.string.notic_null;
		case 402:
			return R.string.request_data_lack_of_credentials;
		case 405:
			return R.string.request_result_null;
		case 500:
			return R.string.notic_serv;
		case 501:
			return R.string.network;
		case 653:
			return R.string.ERROR_UNREGISTER_PRODUCT;
		case 655:
			return R.string.port_pwd_wrong;
		case 658:
			return R.string.port_null;
		case 659:
			return R.string.check_serialNo;
		case 793:
		case 794:
			return R.string.order_currency_mismatch;
		default:
			return R.string.the_service_side_abnormal;
		}
	}

	/** Shows the code's message; for -1 the login-expired dialog. */
	public void showToast(Context context) {
		if (code == -1) {
			// Code -1 never shows a toast.
			SimpleDialog.validTokenDialog(context);
			return;
		}
		// Toast needs a thread with a Looper, usually the UI thread.
		Toast.makeText(context, getMessageId(), Toast.LENGTH_SHORT).show();
	}
}
