/*
 * Value pair used as a cache key; the class defines no equals or hashCode of its own.
 */
package com.brilaria.plan.model;

/**
 * The key of one cached K-line series (com.market.cache.TrendPoint): code is the K-line state of the series
 * (0x8900 | period), key tells series of one symbol apart.
 */
public final class PlanKline {
	public int code;
	public String key = "";
}
