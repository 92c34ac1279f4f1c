package com.brilaria.core;

/**
 * Quote screen state shared between the session and the views: the point count of the trend
 * day, the K-line mode, the chart model code, the K-line sub-chart indicator, and the busy flag
 * of the message queue.
 */
public final class QuoteGlobal {
	public static int barCount;
	public static int mode;
	public static int modelCode;
	public static int currentIndicator;
	public static boolean busy;

	private QuoteGlobal() {
	}
}
