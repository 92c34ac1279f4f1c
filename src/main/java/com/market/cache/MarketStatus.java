/*
 * Holds one PriceSeries together with three ints (open, high and low), which setAll sets in a
 * single call.
 */
package com.market.cache;

import com.brilaria.plan.model.PriceSeries;

public final class MarketStatus {
	private PriceSeries status = null;
	private int open = 0;
	private int high = 0;
	private int low = 0;

	public final PriceSeries getStatus() {
		return status;
	}

	public final void setAll(PriceSeries planHolding, int i, int j, int k) {
		status = planHolding;
		open = i;
		high = j;
		low = k;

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
}
