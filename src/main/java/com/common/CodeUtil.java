/*
 * Builds search keys for a name by delegating full and short spellings to PinyinUtil, and builds a
 * per-character table of every possible initial.
 */
package com.common;

/**
 * Search keys of a stock name: full pinyin, initials, and the possible initials of each character.
 */
public final class CodeUtil {

	public static String toCode(String text) {
		return PinyinUtil.toFullPinyin(text);
	}

	public static String toShortCode(String text) {
		return PinyinUtil.toInitials(text);
	}

	/** One row per character: the distinct initials of its readings (the character itself if none). */
	public static char[][] toCharTable(String text) {
		char[][] table = new char[text.length()][];
		for (int i = 0; i < table.length; i++) {
			char c = text.charAt(i);
			String[] readings = PinyinUtil.readingsOf(c);
			StringBuilder initials = new StringBuilder();
			// Each reading contributes its first letter once, e.g. readings "xing" and "hang" give
			// {'x','h'}; a character with no reading keeps itself.
			if (readings == null || readings.length == 0)
				initials.append(c);
			else
				for (String r : readings)
					if (initials.indexOf(r.substring(0, 1)) < 0)
						initials.append(r.charAt(0));
			table[i] = initials.toString().toCharArray();
		}
		return table;
	}
}
