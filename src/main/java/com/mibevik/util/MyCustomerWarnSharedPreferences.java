package com.mibevik.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Settings kept per user (cc): one preferences file per user, holding e.g. SERIAL_LIST_KEY (the
 * user's serial numbers) and the unread warning counts of the Golo customers.
 */
public class MyCustomerWarnSharedPreferences {
	private static final String PREFS_PREFIX = "x431frame_user_";

	public static SharedPreferences getSharedPref(Context context, String cc) {
		// A null cc shares the file of cc "": for example, cc "123" uses "x431frame_user_123", and
		// null uses "x431frame_user_".
		return context.getSharedPreferences(PREFS_PREFIX + (cc == null ? "" : cc), Context.MODE_PRIVATE);
	}

	/**
	 * True when the user's file holds a value under key.
	 */
	public static boolean getKeyFlag(Context context, String key, String cc) {
		// This is also true for a stored empty list.
		return getSharedPref(context, cc).contains(key);
	}

	public static void setArrayList(Context context, String key, List<String> list, String cc) {
		JSONArray array = new JSONArray();
		if (list != null) {
			for (String s : list) {
				array.put(s);
			}
		}
		// commit writes synchronously, before returning.
		getSharedPref(context, cc).edit().putString(key, array.toString()).commit();
	}

	/**
	 * The list stored under key, empty when none is stored.
	 */
	public static ArrayList<String> getArrayList(Context context, String key, String cc) {
		ArrayList<String> list = new ArrayList<String>();
		String text = getSharedPref(context, cc).getString(key, null);
		if (text == null) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(text);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static void setInt(Context context, String key, int value, String cc) {
		getSharedPref(context, cc).edit().putInt(key, value).commit();
	}

	public static int getIntValue(Context context, String key, String cc) {
		// A missing key reads 0. A value stored under another type makes getInt throw
		// ClassCastException.
		return getSharedPref(context, cc).getInt(key, 0);
	}
}
