package com.mibevik.util;

import android.util.Log;

/**
 * Log wrapper of the x431frame code; the messages go to the Android log with the tag given.
 */
public class NLog {

	public static void e(String tag, String msg) {
		// String.valueOf writes a null message as the text "null" instead of passing null to Log.
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
