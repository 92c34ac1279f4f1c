/*
 * Holds the items of one NewsPage, copied one by one into a Vector together with its ids, plus a
 * set of marked ints. snapshot rebuilds a page from the leading items. mark and isMarked use
 * indexOf, which reports through the shared found field.
 */
package com.market.cache;

import com.brilaria.core.model.NewsPage;
import com.brilaria.core.model.NewsItem;

import java.util.Vector;

final class QuoteSeries
{
	private int marketId;
	private int periodId;
	private Vector items;
	private Vector indexes;
	private boolean found;

	public QuoteSeries()
	{
		items = new Vector();
		indexes = new Vector();
		found = false;
	}

	// sets found; returns the match's index, else 0 (-1 for a null vector)
	private int indexOf(int i, Vector vector)
	{
		int j = 0;
		found = false;
		if(vector == null)
			return -1;
		int k = vector.size();
		if(k == 0)
			return 0;
		j = 0;
		do
		{
			if(j >= k)
				break;
			if(((Integer)vector.elementAt(j)).intValue() == i)
			{
				found = true;
				return j;
			}
			j++;
		} while(true);
		return 0;
	}

	/**
	 * Takes the first min(i, size) items; with 5 items stored, snapshot(3) gives 3 and snapshot(9)
	 * gives 5. Returns null when nothing is loaded.
	 */
	public final NewsPage snapshot(int i)
	{
		int j = 0;
		int k = 0;
		int l = items.size();
		NewsItem seriesItems[];
		if(l > 0)
		{
			NewsPage kseries = new NewsPage();
			kseries.beginPos = 0;
			kseries.infoIndex = marketId;
			kseries.periodId = periodId;
			seriesItems = new NewsItem[i];
			j = 0;
			do
			{
				if(!(j < i && j + 0 < l))
					break;
				seriesItems[j] = (NewsItem)items.elementAt(j + 0);
				j++;
				k++;
			} while(true);
			kseries.items = new NewsItem[k];
			System.arraycopy(seriesItems, 0, kseries.items, 0, k);
			return kseries;
		} else
		{
			return null;
		}
	}

	/**
	 * Replaces the previous contents, then takes infoIndex and periodId as its ids.
	 */
	public final void load(NewsPage kseries)
	{
		int i = kseries.items.length;
		if(items != null)
			items.removeAllElements();
		int j = 0;
		do
		{
			if(j >= i)
				break;
			items.addElement(kseries.items[j]);
			j++;
		} while(true);
		marketId = kseries.infoIndex;
		periodId = kseries.periodId;
	}

	/**
	 * A miss makes indexOf return 0, so each new mark goes to the front: marking 5 and then 7
	 * gives [7, 5]. A repeated mark is skipped.
	 */
	public final void mark(int i)
	{
		int j = indexOf(i, indexes);
		if(!found)
			indexes.insertElementAt(new Integer(i), j);
	}

	public final boolean isMarked(int i)
	{
		indexOf(i, indexes);
		return found;
	}
}
