package com.mibevik.util;

import android.content.Context;
import android.widget.Toast;

import com.renvenix.x431frame.R;

/**
 * An answer code of the invoice (bill) service that the invoice screen does not handle itself,
 * turned into the message the user sees. Code -1 (login expired) opens the login dialog; codes
 * the bill service shares with the other services read as MyHttpException's messages.
 */
public class BillServiceException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int code;

	public BillServiceException(int code) {
		// The message carries the code for logs; users see only the toast text.
		super("bill service code " + code);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public void showToast(Context context) {
		switch (code) {
		case -1:
			SimpleDialog.validTokenDialog(context);
			break;
		case 789:
			Toast.makeText(context, R.string.bill_order_null, Toast.LENGTH_SHORT).show();
			break;
		case 792:
			Toast.makeText(context, R.string.bill_not_exist, Toast.LENGTH_SHORT).show();
			break;
		case 405:
			Toast.makeText(context, R.string.bill_info_null, Toast.LENGTH_SHORT).show();
			break;
		// Any other code, including those shared with other services, is shown through
		// MyHttpException.
		default:
			new MyHttpException(code).showToast(context);
			break;
		}
	}
}
