/*
 * Keeps one QuoteSeries per index in a map keyed by the index as a string. store replaces the
 * series for the page's infoIndex, and getQuoteData returns a page cut from it.
 */
package com.market.cache;

import com.brilaria.core.model.NewsPage;

import java.util.HashMap;

public final class QuoteCacheManager
{
	private static int version = 0;
	
	
	private QuoteSeries lastBucket;
	private HashMap cache;
	public static QuoteCacheManager instance = new QuoteCacheManager();
	public QuoteCacheManager()
	{
		cache = new HashMap();
		lastBucket = new QuoteSeries();
	}

	public final NewsPage getQuoteData(int i, int j)
	{
		// lastBucket is overwritten with the lookup result, so it is null after a miss.
		lastBucket = (QuoteSeries)cache.get(String.valueOf(i));
		if(lastBucket != null)
			return lastBucket.snapshot(j);
		else
			return null;
	}

	public final void clearAll()
	{
		cache.clear();
	}

	public final void store(NewsPage kseries)
	{
		version = kseries.items.length;
		lastBucket = new QuoteSeries();
		lastBucket.load(kseries);
		cache.put(String.valueOf(kseries.infoIndex), lastBucket);
		
	}

	/**
	 * The series for i must have been stored first; if it was not, the lookup yields null and this
	 * call, like isMarked, throws NullPointerException.
	 */
	public final void markSlot(int i, int j)
	{
		QuoteSeries quoteseries = (QuoteSeries)cache.get(String.valueOf(i));
		quoteseries.mark(j);
	}

	public final boolean isMarked(int i, int j)
	{
		QuoteSeries quoteseries = (QuoteSeries)cache.get(String.valueOf(i));
		return quoteseries.isMarked(j);
	}
}
