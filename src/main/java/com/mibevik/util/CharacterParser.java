package com.mibevik.util;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Chinese characters to pinyin, for the letter index of name lists (the first letter of the result
 * is the index letter). Other characters are kept.
 */
public class CharacterParser {
	private static CharacterParser instance;
	private Transliterator transliterator;
	/**
	 * This remembers a failed lookup so that the transliterator is not looked up again on every
	 * call.
	 */
	private boolean unavailable;

	private CharacterParser() {
	}

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * The pinyin of the text without tones or spaces, in lower case ("张三" gives "zhangsan", "Bob"
	 * gives "bob"); "" for null.
	 */
	public synchronized String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		String latin = chs;
		// Text without Han characters skips the transliterator, so "Bob" only becomes "bob".
		if (hasHan(chs)) {
			Transliterator t = transliterator();
			if (t != null) {
				latin = t.transliterate(chs);
			}
		}
		// Han-Latin separates syllables with spaces: "张三" becomes "zhang san", then "zhangsan".
		return latin.replace(" ", "").toLowerCase(Locale.US);
	}

	private Transliterator transliterator() {
		if (transliterator == null && !unavailable) {
			try {
				// Latin-ASCII removes the tone marks that Han-Latin adds.
				transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
			} catch (RuntimeException e) {
				// no transliteration data on this system: names keep their characters
				unavailable = true;
			}
		}
		return transliterator;
	}

	private static boolean hasHan(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (Character.UnicodeScript.of(s.codePointAt(i)) == Character.UnicodeScript.HAN) {
				return true;
			}
		}
		return false;
	}
}
