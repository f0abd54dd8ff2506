package com.mibevik.util;

import com.mibevik.entity.VIPUser;

import java.util.Comparator;

/**
 * Orders the golo VIP customers by their index letter (sortKey): "@" first, then A to Z, then
 * "#"; customers with the same letter by name.
 */
public class PinyinComparator implements Comparator<VIPUser> {

	@Override
	public int compare(VIPUser o1, VIPUser o2) {
		// The ranks compare as strings: "0" < "1A" … "1Z" < "2", so "@" comes first and "#" or no
		// letter comes last.
		int byLetter = rank(o1.getSortKey()).compareTo(rank(o2.getSortKey()));
		if (byLetter != 0) {
			return byLetter;
		}
		// A null name counts as "", so it sorts before every named customer with the same letter.
		return text(o1.getName()).compareToIgnoreCase(text(o2.getName()));
	}

	/** "@" sorts before letters, "#" (and no letter) after them. */
	private static String rank(String letter) {
		if ("@".equals(letter)) {
			return "0";
		}
		if (letter == null || letter.length() == 0 || "#".equals(letter)) {
			return "2";
		}
		return "1" + letter.toUpperCase();
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
