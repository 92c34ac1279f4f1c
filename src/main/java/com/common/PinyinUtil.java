/*
 * Converts names to pinyin using pinyin4j with one shared output format set once in the static
 * block. readingsOf looks up a character's readings, and toInitials, toFullPinyin and
 * toFirstLetter all build on it, falling back to the original character when there is no reading.
 */
package com.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin search keys of names (lower case, no tones). A Chinese character gives its first
 * reading; any other character stays as it is.
 */
public final class PinyinUtil {
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V spells ü as v, so keys stay plain ASCII letters.
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/** The readings of c, or null when c is not a Chinese character. */
	static String[] readingsOf(char c) {
		try {
			return PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// This format combination is fixed, so the exception is not expected at runtime.
			throw new IllegalStateException(e);
		}
	}

	/** The initial of each character, e.g. "中国" gives "zg". */
	public static String toInitials(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			String[] r = readingsOf(text.charAt(i));
			// Only the first reading counts, and a character without one is copied, e.g. "A股"
			// gives "ag".
			sb.append(r == null || r.length == 0 ? text.charAt(i) : r[0].charAt(0));
		}
		return sb.toString();
	}

	/** The full spelling, e.g. "中国" gives "zhongguo". */
	public static String toFullPinyin(String text) {
		// Capacity guesses four letters per character; the builder grows if needed.
		StringBuilder sb = new StringBuilder(text.length() * 4);
		for (int i = 0; i < text.length(); i++) {
			String[] r = readingsOf(text.charAt(i));
			if (r == null || r.length == 0)
				sb.append(text.charAt(i));
			else
				sb.append(r[0]);
		}
		return sb.toString();
	}

	/** The initial of the first character, or "" for an empty name. */
	public static String toFirstLetter(String text) {
		return text.length() == 0 ? "" : toInitials(text.substring(0, 1));
	}
}
