/*
 * Sorts stock entries by address, breaking ties by name, both with String's natural ordering.
 */
package com.common;

import java.util.Comparator;

/**
 * Orders stocks by their stock code (address), then by name.
 */
public final class StockComparator implements Comparator<StockEntry> {

	@Override
	public int compare(StockEntry a, StockEntry b) {
		int c = a.address.compareTo(b.address);
		return c != 0 ? c : a.name.compareTo(b.name);
	}
}
