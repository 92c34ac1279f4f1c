/*
 * Converts between device-time seconds and a contract's trading day. dayInfoOf finds the day a
 * time belongs to and stamps every session boundary in seconds. apply first lets a trading-time
 * plan rewrite the contract's sessions and then recomputes. mapEndIndex and mapIndex step forward
 * or back through session minutes, skipping the breaks. All of them expect sessions in ascending
 * order and sessionCount of at least 1.
 */
package com.brilaria.core.calc;

import com.brilaria.core.TradeSession;
import com.brilaria.plan.model.Contract;
import com.brilaria.plan.model.DayInfo;
import com.brilaria.plan.model.PlanAdjuster;
import com.common.DateTime;

import java.util.Calendar;

/**
 * Trading-day arithmetic. Times are seconds since the epoch in the device's time zone. A
 * contract's sessions are minutes from the midnight that starts its trading day; a night session
 * (periodType 1) has negative minutes, e.g. 21:00 the evening before is -180. The trading day of
 * a Saturday or Sunday is the next Monday, and Monday's night session opens on Friday evening.
 */
public final class ContractMath {
	private static final long DAY = 86400L;

	private ContractMath() {
	}

	/** The trading day of the contract that the time falls in. */
	public static DayInfo dayInfoOf(long now, Contract contract, int periodType) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now * 1000L);
		// Minute of the day, 0 to 1439, taken before the calendar is reset to midnight.
		int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		int first = contract.sessions[0].start;
		int last = contract.sessions[contract.sessionCount - 1].end;
		// After the night session has opened, the time belongs to the next trading day.
		if (periodType == 1 && first < 0 && minute >= 1440 + first) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		// Advances up to two days, so a Saturday, or a Friday night after the open, lands on
		// Monday.
		while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		DayInfo info = new DayInfo();
		info.time = c.getTimeInMillis() / 1000L;
		info.sessionType = weekdayOf(c);
		// Monday's night minutes lie on Friday evening, two days further back.
		long nightShift = info.sessionType == 1 ? 2 * DAY : 0;
		info.sessions = new DayInfo.Session[contract.sessionCount];
		for (int i = 0; i < contract.sessionCount; i++) {
			info.sessions[i] = new DayInfo.Session();
			info.sessions[i].start = stampOf(info.time, contract.sessions[i].start, nightShift);
			info.sessions[i].end = stampOf(info.time, contract.sessions[i].end, nightShift);
		}
		info.begin = stampOf(info.time, first, nightShift);
		info.close = stampOf(info.time, last, nightShift);
		// Depends only on the day's midnight and the first and last session minutes.
		info.hash = info.time * 31 + first * 7 + last;
		return info;
	}

	private static long stampOf(long day, int minute, long nightShift) {
		// Example: Tuesday's midnight plus -180 minutes is 21:00 Monday; for Monday, nightShift
		// moves it back two more days to 21:00 Friday.
		return day + minute * 60L - (minute < 0 ? nightShift : 0);
	}

	/**
	 * The trading day of a contract at a time, with the contract's sessions first set from the
	 * trading time plan tableIndex for that kind of day (tableIndex 0: no plan).
	 */
	public static DayInfo apply(long now, Contract contract, int periodType, int tableIndex) {
		DayInfo info = dayInfoOf(now, contract, periodType);
		if (tableIndex > 0) {
			PlanAdjuster plan = TradeSession.instance.findBundle(tableIndex);
			if (plan != null) {
				// applyRule changes the contract passed in, which stays changed for the caller;
				// the day is computed again with the new sessions.
				contract.applyRule(plan.ruleFor(info.sessionType));
				info = dayInfoOf(now, contract, periodType);
			}
		}
		return info;
	}

	public static long toTimestamp(DateTime time) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar months count from 0, DateTime's from 1; clear() leaves the milliseconds at 0.
		c.set(time.year, time.month - 1, time.day, time.hour, time.minute, time.second);
		return c.getTimeInMillis() / 1000L;
	}

	public static void toDateTime(long stamp, DateTime time) {
		time.set(stamp);
	}

	/** 1 for Monday to 7 for Sunday. */
	public static int weekday(DateTime time) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(time.year, time.month - 1, time.day);
		return weekdayOf(c);
	}

	private static int weekdayOf(Calendar c) {
		int day = c.get(Calendar.DAY_OF_WEEK);
		// Calendar counts SUNDAY as 1 and MONDAY as 2, so Monday gives 1, Saturday 6 and Sunday 7.
		return day == Calendar.SUNDAY ? 7 : day - 1;
	}

	/** The minute reached after count trading minutes from start, at most the last session's end. */
	public static int mapEndIndex(Contract contract, int start, int count, int first) {
		// Example: sessions 0-120 and 150-240, start 100, count 40: 20 minutes fill the first
		// session, the jump to 150 skips the break, and the result is 170.
		int minute = Math.max(start, first);
		int left = count;
		for (int i = 0; i < contract.sessionCount; i++) {
			int open = contract.sessions[i].start;
			int end = contract.sessions[i].end;
			if (minute < open) {
				minute = open;
			}
			if (minute + left <= end) {
				return minute + left;
			}
			if (minute < end) {
				left -= end - minute;
				minute = end;
			}
		}
		// When count runs past every session, the last session's end is returned.
		return minute;
	}

	/** The minute count trading minutes before end, at least first. */
	public static int mapIndex(Contract contract, int end, int count, int first) {
		// Example: sessions 0-120 and 150-240, end 170, count 40: 20 minutes go back to 150, the
		// jump to 120 skips the break, and the result is 100.
		int minute = end;
		int left = count;
		for (int i = contract.sessionCount - 1; i >= 0; i--) {
			int open = contract.sessions[i].start;
			int close = contract.sessions[i].end;
			if (minute > close) {
				minute = close;
			}
			if (minute - left >= open) {
				return Math.max(minute - left, first);
			}
			if (minute > open) {
				left -= minute - open;
				minute = open;
			}
		}
		return Math.max(minute, first);
	}
}
