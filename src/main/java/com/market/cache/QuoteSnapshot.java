/*
 * A single remembered list result. update overwrites it with a new array holding the same element
 * references and records the time. matches checks whether a request with the same four ids can
 * reuse it.
 */
package com.market.cache;

import com.brilaria.plan.model.PlanMessage;

public final class QuoteSnapshot
{
	private int typeId;
	
	private int subId;
	private int itemCount;
	private PlanMessage items[];
	private int period;
	private int gap;
	private long savedAt;

	/**
	 * count is stored as given and is not checked against source.length.
	 */
	public final void update(int typeId, PlanMessage[] source, int subId, int count, int period, int gap)
	{
		if(items != null)
			items = null;
		items = new PlanMessage[source.length];
		System.arraycopy(source, 0, items, 0, items.length);
		this.typeId = typeId;
		this.subId = subId;
		itemCount = count;
		this.period = period;
		this.gap = gap;
		savedAt = System.currentTimeMillis();
	}

	/**
	 * Neither the count nor the save time is part of the match.
	 */
	public final boolean matches(int typeId, int subId, int period, int gap)
	{
		if(this.typeId != typeId)
			return false;
		if(this.subId != subId)
			return false;
		if(this.period != period)
			return false;
		return this.gap == gap;
	}

	public final PlanMessage[] getItems()
	{
		return items;
	}

	public final int getCount()
	{
		return itemCount;
	}

	public final long getTimestamp()
	{
		return savedAt;
	}

	public QuoteSnapshot()
	{
		typeId = 0;
		savedAt = 0L;
		subId = 0;
		items = null;
		itemCount = 0;
		period = 0;
		gap = 0;
		savedAt = 0L;
	}
}
