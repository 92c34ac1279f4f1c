/*
 * One static array shared by all users; it starts empty, so the row count is 0 until the array is
 * replaced.
 */
package com.lorsaren.market;

/**
 * 市场列表的行，TradeSession 取其个数作为 K 线页的行数。
 */
public final class MarketListView {
	public static Object[] rows = new Object[0];
}
