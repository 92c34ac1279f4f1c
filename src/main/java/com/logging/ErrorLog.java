/*
 * Gates error output behind a static level that starts at 0, so nothing prints until setLevel gets
 * a positive value. log only forwards to error.
 */
package com.logging;

import android.util.Log;

/**
 * Error output for caught exceptions. Level 0 prints nothing; any higher level prints through
 * android.util.Log.
 */
public final class ErrorLog {
	private static int level = 0;

	public static void setLevel(int value) {
		level = value;
	}

	public static void error(String text, Throwable e) {
		if (level > 0) {
			Log.e("ErrorLog", text, e);
		}
	}

	public static void log(String text, Throwable e) {
		error(text, e);
	}
}
