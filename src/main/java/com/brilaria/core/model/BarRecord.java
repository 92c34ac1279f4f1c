/*
 * Plain data holder for one K-line bar with no serialization of its own. All fields start at Java
 * defaults, and code starts null.
 */
package com.brilaria.core.model;

/**
 * One K-line bar: market, code, open/high/low/close, volume, amount, period, date and flag.
 */
public final class BarRecord {
	public short marketId;
	public byte[] code;
	public float open;
	public float high;
	public float low;
	public float close;
	public float volume;
	public float amount;
	public short period;
	public int date;
	public byte flag;

	public BarRecord() {
	}
}
