/*
 * Holds one PlanKline with three ints (open, high and low) and two doubles (price and volume).
 * setValues sets all of these together. SymbolState reads getQuote().code to choose a slot.
 */
package com.market.cache;

import com.brilaria.plan.model.PlanKline;

public final class TrendPoint {
	private PlanKline quote = null;
	private int reserved = 0;
	private int open = 0;
	private int high = 0;
	private int low = 0;
	private double price = 0.0D;
	private double volume = 0.0D;
	

	public final PlanKline getQuote() {
		return quote;
	}

	/**
	 * reserved is not set here and keeps its initial 0.
	 */
	public final void setValues(PlanKline planKline, int i, int j,
			int k, double d, double d1) {
		quote = planKline;
		open = i;
		high = j;
		low = k;
		price = d;
		volume = d1;
	}

	public final int getOpen() {
		return open;
	}

	public final int getHigh() {
		return high;
	}

	public final int getLow() {
		return low;
	}

	public final double getPrice() {
		return price;
	}

	public final double getVolume() {
		return volume;
	}
}
