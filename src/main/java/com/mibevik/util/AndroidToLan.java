package com.mibevik.util;

import android.content.Context;

import java.util.Locale;

/**
 * Maps the device language to the languages of the diagnosis software: the server language ids
 * (1002 Chinese, 1001 English, the default) and the language names that the local program store
 * uses ("CN", "EN", also the suffix of the language files of a program version).
 */
public class AndroidToLan {
	public static final int LAN_ID_EN = 1001;
	public static final int LAN_ID_CN = 1002;
	public static final String LAN_EN = "EN";
	public static final String LAN_CN = "CN";
	/** The language names a program version can have. */
	public static final String[] LAN_NAMES = { LAN_CN, LAN_EN };

	/**
	 * The language of the device configuration: the lower-case language code ("zh", "en", "de"),
	 * or "HK" for Chinese in Taiwan or Hong Kong.
	 */
	public static String getLanguage(Context context) {
		// If the configuration has no locale, the JVM default is used.
		Locale locale = context.getResources().getConfiguration().locale;
		if (locale == null) {
			locale = Locale.getDefault();
		}
		String language = locale.getLanguage().toLowerCase(Locale.US);
		String country = locale.getCountry();
		// Chinese for Taiwan or Hong Kong returns "HK" instead of "zh", so callers comparing with
		// "zh" treat it as another language.
		if ("zh".equals(language) && ("TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country))) {
			return "HK";
		}
		return language;
	}

	/**
	 * The server language id of a language or country code (either case): Chinese ("zh", "CN",
	 * "HK", "TW") gives 1002, anything else 1001.
	 */
	public static int getLanId(String lan) {
		// null gives English, the default id.
		if (lan == null) {
			return LAN_ID_EN;
		}
		String l = lan.trim().toUpperCase(Locale.US);
		// Forms such as "zh-CN" and "zh_TW" are matched by prefix; a bare "ZH" or a country code
		// is matched exactly.
		if (l.equals("ZH") || l.equals("CN") || l.equals("HK") || l.equals("TW") || l.startsWith("ZH_") || l.startsWith("ZH-")) {
			return LAN_ID_CN;
		}
		return LAN_ID_EN;
	}

	/**
	 * The store language name ("CN" or "EN") of a language or country code.
	 */
	public static String toLan(String lan) {
		return getIdToLanName(getLanId(lan));
	}

	/**
	 * The store language name of a server language id: "CN" for 1002, "EN" otherwise.
	 */
	public static String getIdToLanName(int lanId) {
		return lanId == LAN_ID_CN ? LAN_CN : LAN_EN;
	}
}
