/*
 * A single shared cache of market data for each symbol, split into one QuoteCache per market id
 * inside groups. Each lookup finds the group by market id, passing false so that a lookup never
 * adds a group, and then keys into it by the symbol's code string. Each store method passes true,
 * so a missing group is created. Trend records added through storeRecord are also tracked in
 * recentKeys, which holds at most five entries; the oldest one is evicted from its group when room
 * is needed. One QuoteSnapshot and one QuoteStore are held alongside for list data.
 */
package com.market.cache;

import com.brilaria.plan.model.HoldingEntry;
import com.brilaria.plan.model.KLine;
import com.brilaria.plan.model.PlanMessage;

import java.util.Vector;

public final class MarketCache
{
	public static MarketCache instance = new MarketCache();
	private int keyLimit = 5;
	private int groupLimit = 5;
	private int retryLimit = 3;
	public Vector groups = new Vector();
	public QuoteStore store = new QuoteStore();
	private QuoteSnapshot snapshot = new QuoteSnapshot();
	// "market|code" keys of cached trend data, oldest first
	public Vector recentKeys = new Vector(keyLimit);

	/**
	 * Accepts only strings with exactly one '|': "1|000001" gives {"1", "000001"}, while "a|b|c"
	 * and "abc" give null.
	 */
	public static String[] parseKey(String s)
	{
		if(s == null)
			return null;
		char chars[] = s.toCharArray();
		int i = chars.length;
		int j = -1;
		int k = 0;
		for(int l = 0; l < i; l++)
			if(chars[l] == '|')
			{
				k++;
				j = l;
			}

		if(j >= 0 && k == 1)
		{
			String parts[] = new String[2];
			parts[0] = s.substring(0, j);
			parts[1] = s.substring(j + 1, i);
			return parts;
		} else
		{
			return null;
		}
	}

	public final KLine findQuote(PlanMessage planMessage)
	{
		if(planMessage == null)
			return null;
		QuoteCache quotecache = getGroup(planMessage.marketId, false);
		if(quotecache != null)
			return quotecache.getKLine(new String(planMessage.code));
		else
			return null;
	}

	public final TrendPoint getTrendData(PlanMessage planMessage, int i)
	{
		QuoteCache quotecache = getGroup(planMessage.marketId, false);
		if(quotecache == null)
			return null;
		else
			return quotecache.getRecord(new String(planMessage.code), i);
	}

	/**
	 * The four arguments are compared in order with typeId, subId, period and gap. The count that
	 * putEntry stores plays no part in the match.
	 */
	public final QuoteSnapshot findEntry(int i, int j, int k, int l)
	{
		if(snapshot.matches(i, j, k, l))
			return snapshot;
		else
			return null;
	}

	public final void putEntry(int i, PlanMessage messages[], int j, int k, int l, int i1)
	{
		snapshot.update(i, messages, j, k, l, i1);
	}

	/**
	 * Fresh KLine and HoldingEntry objects are filled by copyFrom, and those are what get stored.
	 */
	public final void storeQuote(KLine kline, HoldingEntry holdingentry)
	{
		KLine kline1 = new KLine();
		HoldingEntry holdingentry1 = new HoldingEntry();
		kline1.copyFrom(kline);
		holdingentry1.copyFrom(holdingentry);
		QuoteCache quotecache = getGroup(kline1.market.marketId, true);
		if(quotecache != null)
		{
			String s = new String(kline1.market.code);
			quotecache.setQuote(s, holdingentry1);
			quotecache.setKLine(s, kline1);
		}
	}

	public final void storeRecord(KLine kline, MarketStatus marketstatus)
	{
		KLine kline1 = new KLine();
		kline1.copyFrom(kline);
		QuoteCache quotecache = getGroup(kline1.market.marketId, true);
		if(quotecache != null)
		{
			String s = new String(kline1.market.code);
			// The key is "market|code"; for example, market 1 and code "000001" give "1|000001".
			String s1 = (new StringBuilder(String.valueOf(quotecache.getState()))).append("|").append(s).toString();
			int i = -1;
			int j = recentKeys.size();
			for(int k = 0; k < j; k++)
				if(((String)recentKeys.elementAt(k)).equals(s1))
				{
					i = k;
					break;
				}

			// A key that is already present is moved to the end as the newest. Otherwise, once
			// five keys are held, the oldest key's entry is removed from its own group before the
			// new key is appended.
			if(i != -1)
				recentKeys.removeElementAt(i);
			else
			if(j >= keyLimit)
			{
				// evict the oldest entry
				String parts[] = parseKey((String)recentKeys.elementAt(0));
				if(parts != null)
				{
					// The market part goes back to a short, matching the id that getState()
					// returned when the key was built.
					QuoteCache quotecache1 = getGroup((short)Integer.parseInt(parts[0]), false);
					quotecache1.removeEntry(parts[1]);
				}
				recentKeys.removeElementAt(0);
			}
			recentKeys.addElement(s1);
			quotecache.setTrend(s, marketstatus);
		} else
		{
			System.out.println("得到市场数据出错");
		}
	}

	/**
	 * Unlike storeRecord, this does not touch recentKeys, so these records are never evicted by
	 * it.
	 */
	public final void storeTrend(KLine kline, TrendPoint trendpoint)
	{
		QuoteCache quotecache = getGroup(kline.market.marketId, true);
		if(quotecache == null)
		{
			System.out.println("得到市场数据出错");
			return;
		} else
		{
			quotecache.setRecord(new String(kline.market.code), trendpoint);
			return;
		}
	}

	public final HoldingEntry getInfo(PlanMessage planMessage)
	{
		if(planMessage == null)
			return null;
		QuoteCache quotecache = getGroup(planMessage.marketId, false);
		if(quotecache == null)
			return null;
		else
			return quotecache.getQuote(new String(planMessage.code));
	}

	public final MarketStatus getDetail(PlanMessage planMessage)
	{
		if(planMessage == null)
			return null;
		QuoteCache quotecache = getGroup(planMessage.marketId, false);
		if(quotecache == null)
			return null;
		else
			return quotecache.getTrend(new String(planMessage.code));
	}

	public final void removeEntry(PlanMessage planMessage)
	{
		if(planMessage == null)
			return;
		QuoteCache quotecache = getGroup(planMessage.marketId, false);
		if(quotecache == null)
			return;
		else
			quotecache.removeEntry(new String(planMessage.code));
	}

	/**
	 * Does a linear search on getState(); when flag is true, a missing list or group is created,
	 * so the result is never null.
	 */
	public final QuoteCache getGroup(short marketId, boolean flag)
	{
		QuoteCache quotecache = null;
		if(groups == null)
		{
			if(flag)
				groups = new Vector();
			else
				return null;
		}
		int i = groups.size();
		for(int j = 0; j < i; j++)
		{
			QuoteCache candidate = (QuoteCache)groups.elementAt(j);
			if(candidate.getState() == marketId)
			{
				quotecache = candidate;
				break;
			}
		}

		if(quotecache == null && flag)
		{
			quotecache = new QuoteCache();
			quotecache.setState(marketId);
			groups.addElement(quotecache);
		}
		return quotecache;
	}
}
