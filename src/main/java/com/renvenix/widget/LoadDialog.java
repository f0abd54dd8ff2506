package com.renvenix.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.renvenix.x431frame.R;

import java.util.WeakHashMap;

/**
 * 加载中对话框: a small non-cancelable "loading" dialog (layout layout_loading_dialog) shown over a
 * screen while it waits for the server; one per screen, shown with show(context) and closed with
 * dismiss(context).
 */
public class LoadDialog {
	/**
	 * One dialog per screen, found by its Context.
	 */
	private static final WeakHashMap<Context, Dialog> dialogs = new WeakHashMap<Context, Dialog>();

	public static synchronized void show(Context context) {
		// Nothing is created or shown for an activity that is finishing.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		Dialog dialog = dialogs.get(context);
		if (dialog == null) {
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.layout_loading_dialog);
			dialog.setCancelable(false);
			dialogs.put(context, dialog);
		}
		// A repeated show for the same screen does not show a second dialog.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public static synchronized void dismiss(Context context) {
		// The entry is removed even when the dialog is not showing, so the next show builds a new
		// one. An unknown context does nothing.
		Dialog dialog = dialogs.remove(context);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
