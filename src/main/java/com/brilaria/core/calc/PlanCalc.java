/*
 * Counts the points a minute chart needs for a contract's day. Session minutes are taken from the
 * trading day's midnight, and TradeClock.now decides how much of today has passed.
 */
package com.brilaria.core.calc;

import com.brilaria.core.model.TradeClock;
import com.brilaria.plan.model.Contract;
import com.brilaria.plan.model.DayInfo;

/**
 * Point counts of the minute trend: one point per trading minute, plus the opening point.
 */
public final class PlanCalc {

	private PlanCalc() {
	}

	/**
	 * Points from startMinute up to the server time (at most endMinute): trading minutes of the
	 * sessions in between, plus one.
	 */
	public static int countPoints(Contract contract, DayInfo day, int startMinute, int endMinute) {
		int limit = endMinute;
		// Before the close, minutes since the day's midnight cap the count; e.g. sessions 0-120
		// and 150-240 at minute 160 give 120 + 10 + 1 = 131.
		if (TradeClock.now < day.close) {
			limit = Math.min(endMinute, (int) ((TradeClock.now - day.time) / 60L));
		}
		int points = 0;
		for (int i = 0; i < contract.sessionCount; i++) {
			int open = Math.max(contract.sessions[i].start, startMinute);
			int close = Math.min(contract.sessions[i].end, limit);
			if (close > open) {
				points += close - open;
			}
		}
		// The extra point is the opening one, so a day with no elapsed minutes still has one
		// point.
		return points + 1;
	}

	/** The average of the first count - 1 ratios and the new one. */
	public static double smoothRatio(double ratio, double[] ratios, int count) {
		double sum = ratio;
		for (int i = 0; i < count - 1; i++) {
			sum += ratios[i];
		}
		// With count 0 or 1 nothing is summed and the divisor is 1, so the new ratio comes back
		// unchanged.
		return sum / Math.max(count, 1);
	}

	/** Points of a whole trading day. */
	public static int calcDayLength(Contract contract) {
		int minutes = 0;
		for (int i = 0; i < contract.sessionCount; i++) {
			minutes += contract.sessions[i].end - contract.sessions[i].start;
		}
		// Example: sessions 0-120 and 150-240 give 210 minutes, so 211 points.
		return minutes + 1;
	}
}
