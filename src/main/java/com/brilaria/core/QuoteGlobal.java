/*
 * Static fields only; the private constructor prevents instances, so every reader and writer
 * shares one set of values.
 */
package com.brilaria.core;

/**
 * Quote screen state shared between the session and the views: the point count of the trend
 * day, the K-line mode, the chart model code, the K-line sub-chart indicator, and the busy flag
 * of the message queue.
 */
public final class QuoteGlobal {
	public static int barCount;
	/** The K-line mode; the "k 线" button opens it, so it starts at the day bars (10), which the centre key opens. */
	public static int mode = 10;
	public static int modelCode;
	public static int currentIndicator;
	public static boolean busy;

	private QuoteGlobal() {
	}
}
