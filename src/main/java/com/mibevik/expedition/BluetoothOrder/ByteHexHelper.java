package com.mibevik.expedition.BluetoothOrder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Conversions between the bytes of the connector protocol and their hex/bit-string forms.
 */
public class ByteHexHelper {

	/**
	 * Matches any run of whitespace, so replaceAll removes all of it.
	 */
	private static final Pattern BLANK = Pattern.compile("\\s*|\t|\r|\n");

	/** Upper-case hex of the bytes, two digits each ("" for null or empty). */
	public static String bytesToHexString(byte[] src) {
		StringBuilder sb = new StringBuilder();
		if (src == null || src.length <= 0) {
			return "";
		}
		for (int i = 0; i < src.length; i++) {
			// Masking keeps negative bytes to two digits: (byte) 0xAB gives "ab", not "ffffffab".
			String hv = Integer.toHexString(src[i] & 0xFF);
			// Single digits are padded: 0x05 gives "05".
			if (hv.length() < 2) {
				sb.append(0);
			}
			sb.append(hv);
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * The bytes of a hex string (spaces ignored; an odd length gets a leading 0); null for null or "".
	 */
	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.replace(" ", "").toUpperCase();
		// "ABC" becomes "0ABC", which gives {0x0A, 0xBC}.
		if (hexString.length() % 2 != 0) {
			hexString = "0" + hexString;
		}
		int length = hexString.length() / 2;
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (Character.digit(hexString.charAt(pos), 16) << 4 | Character.digit(hexString.charAt(pos + 1), 16));
		}
		return d;
	}

	/**
	 * A string of '0'/'1' as hex, four bits per digit from the left; the last group is padded with
	 * zeros on the right and the whole with "0" digits to a whole number of bytes ("1010" gives "A0").
	 */
	public static String binaryString2hexString(String bString) {
		if (bString == null || bString.equals("")) {
			return null;
		}
		StringBuilder bits = new StringBuilder(bString);
		// Pads with '0' bits to whole bytes: "1010" becomes "10100000", which gives "A0".
		while (bits.length() % 8 != 0) {
			bits.append('0');
		}
		StringBuilder tmp = new StringBuilder();
		for (int i = 0; i < bits.length(); i += 4) {
			int iTmp = 0;
			for (int j = 0; j < 4; j++) {
				// The four bits weigh 8, 4, 2 and 1. Any character other than '1' counts as 0.
				iTmp += (bits.charAt(i + j) == '1' ? 1 : 0) << (4 - j - 1);
			}
			tmp.append(Integer.toHexString(iTmp));
		}
		return tmp.toString().toUpperCase();
	}

	/**
	 * The bytes of a non-negative int, big-endian, as few as it needs (at least one): 3 gives
	 * {0x03}, 300 gives {0x01, 0x2C}.
	 */
	public static byte[] intToHexBytes(int value) {
		// A negative value gives all eight hex digits, so -1 gives {FF, FF, FF, FF}. 300 is "12c",
		// padded to "012c".
		String hex = Integer.toHexString(value);
		if (hex.length() % 2 != 0) {
			hex = "0" + hex;
		}
		return hexStringToBytes(hex);
	}

	/** The text without spaces, tabs and line breaks ("" for null). */
	public static String replaceBlank(String str) {
		if (str == null) {
			return "";
		}
		Matcher m = BLANK.matcher(str);
		return m.replaceAll("");
	}
}
