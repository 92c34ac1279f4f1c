/*
 * Holds the minute chart buffers as public arrays sized once by the constructor, plus scalar
 * ranges and prices that callers fill and read directly.
 */
package com.brilaria.plan.model;

/**
 * Buffers of the minute trend chart: per minute volume, price, average price and ratio, and
 * their ranges.
 */
public final class PriceSeries {
	public long[] volumes;
	public float[] prices;
	public float[] altPrices;
	public double[] ratios;
	public float maxPrice;
	public float minPrice;
	public long maxVolume;
	public double maxRatio;
	public double minRatio;
	public float closePrice;
	public float currentPrice;
	public float openPrice;
	public long tickCount;
	public long lastVolume;
	public long lastMark;
	public long lastIndex;
	public int type;

	/**
	 * All four arrays get the same length, so one minute index addresses each of them.
	 */
	public PriceSeries(int size) {
		volumes = new long[size];
		prices = new float[size];
		altPrices = new float[size];
		ratios = new double[size];
	}
}
