/*
 * Applies a typeface and optional size to a Paint; each new style also becomes the shared current
 * font.
 */
package com.common;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * The text style of grid cells: a typeface and a size in pixels (0 keeps the paint's size).
 */
public final class GridStyle {
	/** Plain text at the table's own size. */
	public static GridStyle defaultStyle = new GridStyle(null, 0);
	/** The style built last, which the cells of the grid being built are set to. */
	public static GridStyle font = defaultStyle;

	private final Typeface typeface;
	private final int size;

	public GridStyle(Typeface typeface, int size) {
		this.typeface = typeface;
		this.size = size;
		font = this;
	}

	public void applyTo(Paint paint) {
		// A null typeface clears any earlier one on the paint.
		paint.setTypeface(typeface);
		// Sizes of 0 or less leave the paint's size alone.
		if (size > 0)
			paint.setTextSize(size);
	}
}
