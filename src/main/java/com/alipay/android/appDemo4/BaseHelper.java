// Missing from the tree: the dialog helper of Alipay's appDemo4 sample, which the app carried as source. Written
// from this project's callers (both SoftOrderInfoActivity copies).
package com.alipay.android.appDemo4;

import android.app.Activity;
import android.app.AlertDialog;

public final class BaseHelper {

	private BaseHelper() {
	}

	/** Shows a message dialog with an icon and an OK button that closes it. */
	public static void showDialog(Activity context, String strTitle, String strText, int icon) {
		// A null or finishing activity gets no dialog; the call just returns, so callers need no
		// check of their own.
		if (context == null || context.isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(icon);
		builder.setTitle(strTitle);
		builder.setMessage(strText);
		// With a null listener the OK button only dismisses the dialog.
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}
}
