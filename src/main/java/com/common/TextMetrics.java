/*
 * Holds a typeface and pixel size and copies both onto any Paint with applyTo. measure works on
 * the static paint instead, which stays null until code outside this class assigns it.
 */
package com.common;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A text style (typeface and size) and text measuring with the quote view's paint.
 */
public final class TextMetrics {
	/** The paint text is measured with; set by the market view. */
	public static Paint paint;

	private final Typeface typeface;
	private final int size;

	public TextMetrics(Typeface typeface, int size) {
		this.typeface = typeface;
		this.size = size;
	}

	public int getSize() {
		return size;
	}

	/** Line spacing: the size plus a quarter. */
	public int getSpacing() {
		// Integer division: size 14 gives 14 + 14 / 4 = 14 + 3 = 17.
		return size + size / 4;
	}

	public static void applyTo(TextMetrics metrics, Paint target) {
		target.setTypeface(metrics.typeface);
		target.setTextSize(metrics.size);
	}

	/** Width of the text in pixels; at least 1 (callers divide by it). Without a paint, 12 px a character. */
	public static int measure(String text) {
		int width = paint == null ? text.length() * 12 : (int) paint.measureText(text);
		// Empty text measures 0 and is raised to 1 here.
		return Math.max(width, 1);
	}
}
