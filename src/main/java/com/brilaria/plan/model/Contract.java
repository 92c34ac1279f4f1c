/*
 * Parses a market definition from a stream and keeps its trading sessions as TradePair arrays.
 * read, copyFrom and applyRule always build new TradePair objects, so no two contracts share a
 * session object. A trading-time rule, when given, replaces the sessions but leaves every other
 * field as it was.
 */
package com.brilaria.plan.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Definition of one market (from the login reply and reply 50). Wire: short marketId | byte type |
 * byte tradeMode | short unit | byte digits | byte site | byte sessionCount |
 * sessionCount x (short start, short end) in minutes of the day.
 */
public final class Contract {
	public short marketId;
	public byte type;
	public byte tradeMode;
	public short unit;
	public byte digits;
	public byte site;
	public byte sessionCount;
	/**
	 * Starts empty so that sessionCount 0 and sessions agree on a new object.
	 */
	public TradePair[] sessions = new TradePair[0];

	public final void read(DataInputStream in) throws IOException {
		marketId = in.readShort();
		type = in.readByte();
		tradeMode = in.readByte();
		unit = in.readShort();
		digits = in.readByte();
		site = in.readByte();
		sessionCount = in.readByte();
		sessions = new TradePair[sessionCount];
		for (int i = 0; i < sessionCount; i++) {
			sessions[i] = new TradePair();
			// Start and end are minutes of the day, e.g. 570 and 690 for 9:30 to 11:30.
			sessions[i].start = in.readShort();
			sessions[i].end = in.readShort();
		}
	}

	public final void copyFrom(Contract other) {
		marketId = other.marketId;
		type = other.type;
		tradeMode = other.tradeMode;
		unit = other.unit;
		digits = other.digits;
		site = other.site;
		// Sessions are copied pair by pair rather than sharing other's array.
		setSessions(other.sessions, other.sessionCount);
	}

	/** Takes the sessions of a trading-time rule; no rule keeps the market's own sessions. */
	public final void applyRule(SymbolType rule) {
		if (rule != null) {
			setSessions(rule.pairs, rule.count);
		}
	}

	/**
	 * Copies only the first count pairs into new TradePair objects and stores count as the byte
	 * sessionCount, so both stay in step.
	 */
	private void setSessions(TradePair[] source, int count) {
		sessionCount = (byte) count;
		sessions = new TradePair[count];
		for (int i = 0; i < count; i++) {
			sessions[i] = new TradePair();
			sessions[i].start = source[i].start;
			sessions[i].end = source[i].end;
		}
	}
}
