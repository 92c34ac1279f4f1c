/*
 * Has no instance state; the static read stores the server time straight into the shared
 * TradeClock.now.
 */
package com.brilaria.core.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reply 200: the server time, an int of seconds since the epoch, read into TradeClock.
 */
public final class TimerTick {

	public TimerTick() {
	}

	public static void read(DataInputStream in) {
		try {
			TradeClock.now = in.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
