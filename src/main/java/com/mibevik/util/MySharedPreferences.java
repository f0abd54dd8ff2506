package com.mibevik.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.renvenix.x431frame.R;

/**
 * The settings of the x431frame app, one preferences file. Session keys: CCKey (user id), TokenKey,
 * serialNoKey (current serial number), UserNameKwy, password; product keys: PRODUCT_TYPE,
 * SOFT_PRODUCT_TYPE, CUSTOME_IDIAG, PORT_START, PDT_TYPE; the others as the screens name them.
 * A value is read back whatever type it was written with (BgIdKey is written both as int and as text).
 */
public class MySharedPreferences {
	public static final String PREFS_NAME = "x431frame_preferences";
	/** Skin (background) used while none is chosen: the first of the skin list. */
	public static final String DEFAULT_SKIN = "skin_hui.png";

	/** Drawable id of the current skin; set by getBgId. */
	public static int bgID;
	/** A background drawable that replaces the skin; null while the skin is used. */
	public static Drawable mDrawable;

	/** The app's context, kept once a caller hands one; serves callers that have none yet. */
	private static Context appContext;

	public static SharedPreferences getSharedPref(Context context) {
		if (context != null) {
			// The application context is kept, so later calls may pass null.
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
		// The first call ever made must pass a non-null context, or appContext is still null here.
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The text stored under key, or null when nothing is stored.
	 */
	public static String getStringValue(Context context, String key) {
		// getAll lets a value of any type be read as text; an int 3 reads as "3".
		Object value = getSharedPref(context).getAll().get(key);
		return value == null ? null : String.valueOf(value);
	}

	public static void setString(Context context, String key, String value) {
		// commit writes synchronously, before returning.
		getSharedPref(context).edit().putString(key, value).commit();
	}

	public static boolean getBooleanValue(Context context, String key, boolean defValue) {
		Object value = getSharedPref(context).getAll().get(key);
		// "true" in any case reads true. Any other text reads false, not defValue.
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof String) {
			return Boolean.parseBoolean((String) value);
		}
		return defValue;
	}

	public static void setBoolean(Context context, String key, boolean value) {
		getSharedPref(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * The number stored under key, or 0 when nothing (or no number) is stored.
	 */
	public static int getIntValue(Context context, String key) {
		Object value = getSharedPref(context).getAll().get(key);
		if (value instanceof Integer) {
			return (Integer) value;
		}
		if (value instanceof String) {
			try {
				// " 12 " gives 12. "12.5", or a stored long or float, gives 0.
				return Integer.parseInt(((String) value).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	public static void setInt(Context context, String key, int value) {
		getSharedPref(context).edit().putInt(key, value).commit();
	}

	/**
	 * The background of the chosen skin (BgIdKey holds its file name, e.g. "skin_mu.jpg", naming the
	 * drawable skin_mu); the default skin when none or an unknown one is stored. Sets bgID.
	 */
	public static Drawable getBgId(Context context) {
		// BgIdKey stored as the int 3 reads "3". That names no drawable, so the default skin is
		// used.
		String skin = getStringValue(context, "BgIdKey");
		int id = skinDrawableId(skin);
		if (id == 0) {
			id = skinDrawableId(DEFAULT_SKIN);
		}
		bgID = id;
		// null only when the default skin has no drawable either.
		return id == 0 ? null : context.getResources().getDrawable(id);
	}

	private static int skinDrawableId(String skin) {
		if (skin == null || skin.trim().length() == 0) {
			return 0;
		}
		String name = skin.trim();
		// "skin_mu.jpg" gives "skin_mu". A name without a dot, or with only a leading one, stays
		// whole.
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		try {
			// Looked up by reflection on R.drawable. A name that is no field gives 0 through the
			// catch.
			return R.drawable.class.getDeclaredField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}
}
