/*
 * A lazily created list of QuoteBucket, each found by its (id, type) pair through a linear scan.
 * Only put creates buckets. The two read methods return 0 or null when the list or the bucket is
 * missing.
 */
package com.market.cache;

import com.brilaria.plan.model.PlanMessage;

import java.util.Vector;

public final class QuoteStore
{
	private Vector entries;

	public QuoteStore()
	{
		entries = null;
		entries = null;
	}

	/**
	 * Returns 0 when there is no bucket for (i, type); otherwise it returns the capacity fixed by
	 * that bucket's first append.
	 */
	public final int getCapacity(int i, byte type)
	{
		if(entries == null)
			return 0;
		int j = entries.size();
		QuoteBucket quotebucket = null;
		for(int k = 0; k < j; k++)
		{
			quotebucket = (QuoteBucket)entries.elementAt(k);
			if(quotebucket.getId() == i && quotebucket.getType() == type)
				break;
			quotebucket = null;
		}

		if(quotebucket == null)
			return 0;
		else
			return quotebucket.getCapacity();
	}

	/**
	 * Creates the bucket for (i, type) on first use. j is the key, k the capacity and l the run
	 * size passed to append.
	 */
	public final void put(int i, byte type, PlanMessage messages[], int j, int k, int l)
	{
		if(entries == null)
			entries = new Vector();
		int i1 = entries.size();
		QuoteBucket quotebucket = null;
		for(int j1 = 0; j1 < i1; j1++)
		{
			quotebucket = (QuoteBucket)entries.elementAt(j1);
			if(quotebucket.getId() == i && quotebucket.getType() == type)
				break;
			quotebucket = null;
		}

		if(quotebucket == null)
		{
			quotebucket = new QuoteBucket(this);
			quotebucket.setId(i);
			quotebucket.setType(type);
			entries.addElement(quotebucket);
		}
		quotebucket.append(messages, j, k, l);
	}

	/**
	 * j is the run key inside the bucket, not an index.
	 */
	public final PlanMessage[] getItems(int i, byte type, int j)
	{
		if(entries == null)
			return null;
		int k = entries.size();
		QuoteBucket quotebucket = null;
		for(int l = 0; l < k; l++)
		{
			quotebucket = (QuoteBucket)entries.elementAt(l);
			if(quotebucket.getId() == i && quotebucket.getType() == type)
				break;
			quotebucket = null;
		}

		if(quotebucket == null)
			return null;
		else
			return quotebucket.getItemsByKey(j);
	}
}
