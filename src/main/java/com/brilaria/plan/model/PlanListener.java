/*
 * Plain holder of three ints; nothing here checks that rangeStart comes before rangeEnd.
 */
package com.brilaria.plan.model;

/**
 * The minute range of a trend request; rangeMode tells how StrategyManager reads rangeStart and
 * rangeEnd.
 */
public final class PlanListener {
	public int rangeMode;
	public int rangeStart;
	public int rangeEnd;
}
