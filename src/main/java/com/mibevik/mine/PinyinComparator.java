package com.mibevik.mine;

import java.util.Comparator;

/**
 * 根据拼音首字母排列: "#" rows come last, the others in letter order.
 */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		// "@" rows come before all others and "#" rows after them; e.g. keys B, #, A, @ sort as @,
		// A, B, #.
		if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			// Other keys compare as plain strings, so upper and lower case order differently.
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
}
