/*
 * Plain holder of one computed trading day. copyFrom makes a deep copy, so later changes to the
 * copy's sessions do not touch the source.
 */
package com.brilaria.plan.model;

/**
 * A market's trading day worked out for one date: its open and close and each session as time
 * stamps, the kind of day (sessionType, the rule type of a trading-time plan) and a hash that
 * changes with the trading day.
 */
public final class DayInfo {
	public long begin;
	public long close;
	public long time;
	public int sessionType;
	public long hash;
	/**
	 * Starts empty so that copyFrom and other readers can take its length without a null check.
	 */
	public Session[] sessions = new Session[0];

	public static final class Session {
		public long start;
		public long end;
	}

	public final void copyFrom(DayInfo other) {
		begin = other.begin;
		close = other.close;
		time = other.time;
		sessionType = other.sessionType;
		hash = other.hash;
		sessions = new Session[other.sessions.length];
		for (int i = 0; i < sessions.length; i++) {
			sessions[i] = new Session();
			sessions[i].start = other.sessions[i].start;
			sessions[i].end = other.sessions[i].end;
		}
	}
}
