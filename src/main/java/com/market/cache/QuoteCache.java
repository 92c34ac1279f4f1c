/*
 * Caches market data per symbol. Each symbol gets one SymbolState, stored in the items vector at
 * the position recorded for its trimmed name in indexBySymbol. Setters create the state on first
 * use; getters only look it up and return null when it is absent. K-line series added through
 * setRecord are also tracked across all symbols in two parallel vectors, oldest first and capped
 * at five, so the oldest series is evicted when a new key arrives.
 */
package com.market.cache;

import com.brilaria.plan.model.HoldingEntry;
import com.brilaria.plan.model.KLine;

import java.util.Hashtable;
import java.util.Vector;

public final class QuoteCache {
	/**
	 * Set by each findSlot call to whether the symbol was already indexed.
	 */
	private boolean found;
	private short state = 0;
	/**
	 * Maps a trimmed symbol to its position in items; positions stay valid because entries are
	 * only appended or the whole cache is cleared.
	 */
	private Hashtable indexBySymbol = null;		// 商品缓存(商品索引)
	private Vector klineKeys;					// K线缓存轨道(商品名称+K线标识)
	private Vector klineSlots;					// the symbol of each key in klineKeys
	
	public Vector items = null;					// 商品列表
	
	public QuoteCache() {
		found = false;
		klineKeys = new Vector(5);				// K线缓存容量为5
		klineSlots = new Vector(5);
	}
	
	// 查找或者添加商品对应数据缓存
	private SymbolState findSlot(String symbol, boolean create) {
		SymbolState obj = null;
		int ni = 0;
		if (indexBySymbol == null) {
			ni = -1;
		} else if (indexBySymbol.isEmpty()) {
			ni = -2;
		} else {
			Integer index = (Integer) indexBySymbol.get(symbol.trim());
			if (index == null) {
				ni = -3;
			} else {
				ni = index.intValue();
			}
		}
		// The negative codes mean: -1 no index yet, -2 an empty index, -3 a symbol that is not
		// indexed.
		switch (ni) {
		case -3:								// 该商品没有存在
			found = false;
			// A new symbol is appended, so the index stored below equals its position in the
			// vector.
			ni = items.size();
			break;
		case -1:								// 没有初始化
		    if (create) {
		    	indexBySymbol = new Hashtable();
		    	if (items != null) {
		    		items.removeAllElements();
		    	} else {
		    		items = new Vector();
		    	}
		    	ni = 0;
		    	found = false;
		    	break;
		    }
		    return obj;							// 只查询
		// Also reached by lookups with create false, so an empty index clears items even then; the
		// map itself is reused.
		case -2:								// 清空
			if (items != null) {
				items.removeAllElements();
			} else {
				items = new Vector();
			}
			found = false;
			ni = 0;
			break;
		default:								// 已经存在
			found = true;
			break;
		}
		// With create false a missing symbol yields null and nothing is added.
		if (found) {
			obj = (SymbolState) items.elementAt(ni);
		} else {
			if (create) {
				obj = new SymbolState(this);
				indexBySymbol.put(symbol.trim(), new Integer(ni));
				items.insertElementAt(obj, ni);
			} else {
				obj = null;
			}
		}
		return obj;
	}
	
	public final HoldingEntry getQuote(String symbol) {
		SymbolState obj = findSlot(symbol, false);
		return obj == null ? null : obj.getQuoteInfo();
	}
	
	public final TrendPoint getRecord(String symbol, int index) {
		SymbolState obj = findSlot(symbol, false);
		return obj == null ? null : obj.findSlot(index);
	}
	
	public final short getState() {
		return this.state;
	}
	
	public final void setQuote(String symbol, HoldingEntry quoteInfo) {
		SymbolState obj = findSlot(symbol, true);
		if (obj == null) {
			System.out.println("设置商品的实时数据时，得到商品失败");
		} else {
			obj.setQuoteInfo(quoteInfo);
		}
	}
	
	public final void setKLine(String symbol, KLine quote) {
		SymbolState obj = findSlot(symbol, true);
		if (obj == null) {
			System.out.println("设置商品的实时数据时，得到商品失败");
		} else {
			obj.setQuote(quote);
		}
	}
	
	public final void setTrend(String symbol, MarketStatus meta) {
		SymbolState obj = findSlot(symbol, true);
		if (obj == null) {
			System.out.println("走势保存，商品不存在");
		} else {
			obj.setMeta(meta);
		}
	}
	
	public final void setRecord(String symbol, TrendPoint kData) {
		SymbolState obj = findSlot(symbol, true);
		if (obj == null) {
			System.out.println("设置商品的K线数据时，得到商品失败");
		} else {
			boolean flag = false;
			// The cache key joins the symbol with the K-line's own key, for example symbol IF and
			// key d give IFd.
			String match = (symbol + kData.getQuote().key).trim();
			int i, cnt = klineKeys.size();
			int target = -1;
			
			// 查找历史缓存中该K线数据所在的循道位置
			for (i = 0; i < cnt; i++) {
				String key = ((String) this.klineKeys.elementAt(i)).trim();
				if (key.equals(match)) {
					flag = true;
					target = i;
					break;
				}
			}
			
			// A key that is already cached has its older series removed from the symbol and moves
			// to the newest end. Example: for keys [A1, B1, A2] with A2 added again, target is 2
			// and slot is 1, because one A key comes before it.
			if (flag) {						// 已经存在,占最新位置
				SymbolState obj1 = findSlot(symbol, false);
				// The symbol's series are kept in the order of its keys, so its slot index is the
				// number of its keys before target.
				int slot = 0;
				for (i = 0; i < target; i++) {
					if (symbol.trim().equals(this.klineSlots.elementAt(i))) {
						slot++;
					}
				}
				if (obj1 != null) {
					obj1.removeSlot(slot);
				}
				this.klineKeys.removeElementAt(target);
				this.klineSlots.removeElementAt(target);
			} else {						// 不存在，缓存已满，移除一个最老的
				// At most five keys are kept across all symbols. When full, the oldest key, at
				// index 0, is dropped with the oldest series of its own symbol.
				if (cnt >= 5) {
					// klineSlots gives the symbol that owns the oldest key.
					SymbolState obj1 = findSlot((String) this.klineSlots.elementAt(0), false);
					if (obj1 != null) {
						obj1.removeSlot(0);
					}
					this.klineKeys.removeElementAt(0);
					this.klineSlots.removeElementAt(0);
				}
			}
			// 占用最新位置
			this.klineKeys.addElement(match);
			// Each key and its symbol are appended together so both vectors keep matching indexes;
			// the new series goes to the end of the symbol's own list, which matches the key
			// order.
			this.klineSlots.addElement(symbol.trim());
			obj.addSlot(kData);
		}
	}
	
	public final void setState(short state) {
		this.state = state;
	}
	
	public final KLine getKLine(String symbol) {
		SymbolState obj = findSlot(symbol, false);
		return obj == null ? null : obj.getQuote();
	}
	
	public final MarketStatus getTrend(String sId) {
		SymbolState obj = findSlot(sId, false);
		return obj == null ? null : obj.getMeta();
	}
	
	/**
	 * The symbol stays indexed and its SymbolState stays in items; only clearMeta is applied to
	 * it.
	 */
	public final void removeEntry(String symbol) {
		SymbolState obj = findSlot(symbol, false);
		if (obj != null) {
			obj.clearMeta();
		}
	}
}
