/*
 * Plain holder of a price, volume and index; HoldingEntry reads the price and volume as book
 * levels.
 */
package com.brilaria.plan.model;

public final class Keyframe {
	public float price;
	public long volume;
	public short index;
}
