/*
 * Stores a rectangle's left, top, width and height as final values set once by the constructor.
 */
package com.common;

/**
 * A rectangle given by its left, top, width and height.
 */
public final class QuoteRect {
	private final float x;
	private final float y;
	private final float width;
	private final float height;

	public QuoteRect(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
