/*
 * Plain holder that groups one page of news rows with its paging position and cache period.
 */
package com.brilaria.core.model;

/**
 * One page of a news list (reply 1001): its list index, the first position, the total count, the
 * items, and the period the cache keeps it for.
 */
public final class NewsPage {
	public int infoIndex;
	public int beginPos;
	public int totalCount;
	public NewsItem[] items;
	public int periodId;

	public NewsPage() {
	}
}
