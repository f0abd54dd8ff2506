package com.mibevik.util;

/**
 * Text helpers.
 */
public class StringUtils {

	/** True for null, "" and text of blanks only, and for the text "null" that some replies carry. */
	public static boolean isEmpty(String s) {
		// " ", "NULL" and " null " all count as empty.
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}
}
