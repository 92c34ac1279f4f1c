/*
 * Plain data holder with the same bar fields as BarRecord plus a short index; it has no
 * serialization.
 */
package com.brilaria.core.model;

/**
 * A K-line bar with its index in the series.
 */
public final class IndexedBarRecord {
	public short index;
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

	public IndexedBarRecord() {
	}
}
