/*
 * Static layout values shared across the process. Margins and item size are preset, while screen
 * size, density, contentHeight, rowCount and columnCount are filled in by
 * ActivityInterface.initScreenMetrics.
 */
package com.zenretor.appview;

import com.common.TextMetrics;

public final class ScreenMetrics {
	public static int topMargin = 85;
	public static int leftMargin = 0;
	public static int bottomMargin = 45;
	public static int itemSpacing = 20;
	public static int itemSize = 20;
	public static int rowCount = 0;
	public static int columnCount = 0;
	public static int reserved = 0;
	public static int screenWidth;
	public static int screenHeight;
	public static int statusBarHeight;
	public static int titleBarHeight;
	public static int navBarHeight;
	public static float density = 1.0F;
	public static int unusedMetric;
	public static int contentHeight;
	public static int columnUnit;
	public static int buttonHeight;
	public static int contentTop;
	public static int statusBarAtBottom;
	public static int drawerBottom;
	
	/**
	 * Returns whatever TextMetrics.measure reports for the text.
	 */
	public static int textWidth(String text) {
		return TextMetrics.measure(text);
	}
}
