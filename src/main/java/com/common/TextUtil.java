/*
 * Forwards to StringUtil.normalize and adds no handling of its own.
 */
package com.common;

/**
 * Text helpers for the stock list.
 */
public final class TextUtil {

	public static String normalize(String text) {
		return StringUtil.normalize(text);
	}
}
