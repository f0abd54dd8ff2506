package com.mibevik.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts. One toast is reused, so a new message replaces the one still showing.
 */
public class ToastTools {
	private static Toast toast;

	/** Shows msg briefly. */
	public static void showShortToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	/** Shows msg for a longer time. */
	public static void showLongToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	/** Shows msg briefly (same as showShortToast). */
	public static void showToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	private static void show(Context context, String msg, int duration) {
		// A null context or message shows nothing.
		if (context == null || msg == null) {
			return;
		}
		if (toast != null) {
			// The previous toast is cancelled, so messages replace each other instead of queuing.
			toast.cancel();
		}
		// The application context keeps the static toast from holding on to a closed activity.
		toast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
				msg, duration);
		toast.show();
	}
}
