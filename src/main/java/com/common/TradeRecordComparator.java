/*
 * Sorts by initials and breaks ties by code, comparing both as Java strings, char by char.
 */
package com.common;

import java.util.Comparator;

/**
 * Orders products by the initials of their names, then by code.
 */
public final class TradeRecordComparator implements Comparator<TradeRecord> {

	@Override
	public int compare(TradeRecord a, TradeRecord b) {
		int c = a.initials.compareTo(b.initials);
		return c != 0 ? c : a.getCode().compareTo(b.getCode());
	}
}
