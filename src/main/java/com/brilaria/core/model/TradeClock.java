/*
 * Holds the shared server time in one static field that TimerTick.read overwrites; the class
 * cannot be instantiated.
 */
package com.brilaria.core.model;

/**
 * The server clock: seconds since the epoch as the quote server last reported it (reply 200,
 * see TimerTick). Until the first report it holds the device time.
 */
public final class TradeClock {
	public static long now = System.currentTimeMillis() / 1000;

	private TradeClock() {
	}
}
