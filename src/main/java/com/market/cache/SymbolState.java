/*
 * Per-symbol state: a quote and a quote-info object, each rebuilt through copyFrom when set, a
 * MarketStatus stored by reference, and up to 13 TrendPoints. Each TrendPoint goes into the slot
 * chosen by toSlotIndex from its quote code. typeHistory records every added code in arrival
 * order, including codes that have no slot, and removeSlot uses positions in that history.
 */
package com.market.cache;

import com.brilaria.plan.model.HoldingEntry;
import com.brilaria.plan.model.KLine;

import java.util.Vector;

public final class SymbolState
{
	private KLine quote;
	private HoldingEntry quoteInfo;
	private MarketStatus meta;
	private TrendPoint slots[];
	private QuoteCache owner;
	private Vector typeHistory;

	public final KLine getQuote()
	{
		return quote;
	}

	public final void setQuoteInfo(HoldingEntry holdingentry)
	{
		quoteInfo = null;
		quoteInfo = new HoldingEntry();
		quoteInfo.copyFrom(holdingentry);
	}

	public final void setMeta(MarketStatus marketstatus)
	{
		meta = marketstatus;
	}

	/**
	 * The code is appended to the history before the slot check. A later point with the same code
	 * overwrites the slot but adds a second history entry.
	 */
	public final void addSlot(TrendPoint trendpoint)
	{
		if(trendpoint == null)
		{
			return;
		} else
		{
			int i = trendpoint.getQuote().code;
			typeHistory.addElement(new Integer(i));
			int j = toSlotIndex(i);
			if(j < 0 || j >= 13)
				return;
			if(slots == null)
				slots = new TrendPoint[13];
			slots[j] = trendpoint;
			return;
		}
	}

	/**
	 * i is the low byte of the code: findSlot(1) looks for 0x8901 = 35073, which toSlotIndex puts
	 * in slot 1.
	 */
	public final TrendPoint findSlot(int i)
	{
		if(slots == null)
			return null;
		int j = slots.length;
		int k = 0;
		do
		{
			if(k >= j)
				break;
			if(slots[k] == null)
			{
				k++;
				continue;
			}
			int l = slots[k].getQuote().code;
			if(l == (i | 0x8900))
				return slots[k];
			k++;
		} while(true);
		return null;
	}

	public final void setQuote(KLine kline)
	{
		quote = null;
		quote = new KLine();
		quote.copyFrom(kline);
	}

	/**
	 * i is a position in typeHistory, not a code. If that code has no slot, nothing is removed,
	 * not even the history entry.
	 */
	public final void removeSlot(int i)
	{
		if(slots == null || i < 0)
			return;
		int j = typeHistory.size();
		if(j > 0 && i < j)
		{
			int k = ((Integer)typeHistory.elementAt(i)).intValue();
			int l = toSlotIndex(k);
			if(l < 0 || l >= 13)
			{
				return;
			} else
			{
				typeHistory.removeElementAt(i);
				slots[l] = null;
				return;
			}
		} else
		{
			return;
		}
	}

	public final HoldingEntry getQuoteInfo()
	{
		return quoteInfo;
	}

	public final MarketStatus getMeta()
	{
		return meta;
	}

	public SymbolState(QuoteCache quotecache)
	{
		owner = quotecache;
		quote = null;
		quoteInfo = null;
		meta = null;
		slots = null;
		typeHistory = new Vector(5);
		quote = null;
	}

	// maps a 0x89xx type code to its slot, -1 if it has none
	private static int toSlotIndex(int i)
	{
		byte slot = -1;
		switch(i)
		{
		default:
			break;

		case 35082:
			slot = 0;
			break;

		case 35073:
			slot = 1;
			break;

		case 35076:
			slot = 2;
			break;

		case 35074:
			slot = 3;
			break;

		case 35077:
			slot = 4;
			break;

		case 35078:
			slot = 5;
			break;

		case 35075:
			slot = 6;
			break;

		case 35083:
			slot = 7;
			break;

		case 35092:
			slot = 8;
			break;

		case 35079:
			slot = 9;
			break;

		case 35080:
			slot = 10;
			break;

		case 35081:
			slot = 11;
			break;

		case 35084:
			slot = 12;
			break;
		}
		return slot;
	}

	public final void clearMeta()
	{
		meta = null;
	}


	public final void clearQuoteInfo()
	{
		quoteInfo = null;
	}
}
