/*
 * Stores one session's start and end minute as two shorts.
 */
package com.brilaria.plan.model;

/**
 * One trading session: start and end minute of the day, two shorts on the wire.
 */
public final class TradePair {
	public short start;
	public short end;
}
