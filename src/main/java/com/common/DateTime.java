/*
 * Turns a seconds stamp into calendar fields and short date/time bytes using the device's default
 * zone. Every setter funnels into set, which refreshes all fields together, so after any setter
 * they describe the same moment.
 */
package com.common;

import java.util.Calendar;

/**
 * A time stamp (seconds since 1970, as the server clock counts) broken into fields in the device's
 * time zone.
 */
public final class DateTime {
	public int year;
	/** 1 to 12. */
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;
	/** "MM-dd" and "HH:mm" as text bytes. */
	public byte[] date;
	public byte[] time;

	private long stamp;

	public void set(long seconds) {
		stamp = seconds;
		Calendar c = Calendar.getInstance();
		// Calendar works in milliseconds, hence the factor 1000.
		c.setTimeInMillis(seconds * 1000L);
		year = c.get(Calendar.YEAR);
		// Calendar months count from 0, so January becomes 1.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		second = c.get(Calendar.SECOND);
		date = StringUtil.toBytes(StringUtil.twoDigits(month) + "-" + StringUtil.twoDigits(day));
		time = StringUtil.toBytes(StringUtil.twoDigits(hour) + ":" + StringUtil.twoDigits(minute));
	}

	public void setTime(long seconds) {
		set(seconds);
	}

	public void load(long seconds) {
		set(seconds);
	}

	/** Back to 1970-01-01 00:00:00. */
	public void init() {
		set(0L);
	}

	public void setToNow() {
		set(StringUtil.now());
	}

	public void refresh() {
		setToNow();
	}

	/** Keeps the day and drops the time of day. */
	public void normalize() {
		Calendar c = Calendar.getInstance();
		// clear zeroes the hour, minute, second and millisecond, so only the date set below
		// remains, at local midnight.
		c.clear();
		c.set(year, month - 1, day);
		set(c.getTimeInMillis() / 1000L);
	}

	/** The stamp in seconds. */
	public int value() {
		return (int) stamp;
	}

	/** The date as yyyymmdd, e.g. 20240315. */
	public int toInt() {
		return year * 10000 + month * 100 + day;
	}

	/** The day as a count of days since 1970-01-01. */
	public short dateValue() {
		Calendar c = Calendar.getInstance();
		// Adding the zone offset before dividing gives the local day; e.g. stamp 57600 (16:00 UTC)
		// in a +8 hour zone gives (57600000+28800000)/86400000 = 1.
		return (short) ((stamp * 1000L + c.getTimeZone().getOffset(stamp * 1000L)) / 86400000L);
	}

	/** "yyyy-MM-dd HH:mm:ss". */
	public String toDateString() {
		return year + "-" + StringUtil.twoDigits(month) + "-" + StringUtil.twoDigits(day) + " "
				+ StringUtil.twoDigits(hour) + ":" + StringUtil.twoDigits(minute) + ":" + StringUtil.twoDigits(second);
	}
}
