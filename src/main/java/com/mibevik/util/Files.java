package com.mibevik.util;

import java.util.Locale;

/**
 * The device locale as the web services want it.
 */
public class Files {

	/** The language code of the default locale, e.g. "zh", "en". */
	public static String getLanguage() {
		// This is read on every call, so a locale change takes effect at once.
		return Locale.getDefault().getLanguage();
	}

	/** The country code of the default locale, e.g. "CN", "TW", "US" ("" when none is set). */
	public static String getCountry() {
		return Locale.getDefault().getCountry();
	}
}
