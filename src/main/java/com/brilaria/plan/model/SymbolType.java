/*
 * Holds one day kind's trading hours: its type, open and close, and count session pairs.
 */
package com.brilaria.plan.model;

/**
 * The trading sessions of one kind of day (type); 14 bytes on the wire, then count pairs.
 */
public final class SymbolType {
	public int type;
	public int open;
	public int close;
	public short count;
	public TradePair[] pairs;
}
