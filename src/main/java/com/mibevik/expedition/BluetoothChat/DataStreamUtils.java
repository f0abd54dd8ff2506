package com.mibevik.expedition.BluetoothChat;

import java.util.regex.Pattern;

/**
 * Tests on data-stream values: which values are numbers that a graph can show.
 */
public class DataStreamUtils {
	/**
	 * An optional sign, then digits with an optional fraction, or a fraction alone. "5.", ".5" and
	 * "+3" match; "1e3", "-" and "" do not.
	 */
	private static final Pattern NUMBER = Pattern.compile("^[-+]?(\\d+(\\.\\d*)?|\\.\\d+)$");

	/** True when the value, without surrounding blanks, is a decimal number such as "12", "-0.5". */
	public static boolean isNumeric(String value) {
		return value != null && NUMBER.matcher(value.trim()).matches();
	}

	/** Same test as isNumeric: a value that can be graphed. */
	public static boolean isNum(String value) {
		return isNumeric(value);
	}

	/** Same test as isNumeric: a value that can be graphed. */
	public static boolean isDigit(String value) {
		return isNumeric(value);
	}

	/** The value as a number, or NaN when it is none. */
	public static double toDouble(String value) {
		// Only values that pass isNumeric are parsed, so no NumberFormatException can come out of
		// here.
		return isNumeric(value) ? Double.parseDouble(value.trim()) : Double.NaN;
	}
}
