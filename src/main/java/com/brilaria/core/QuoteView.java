/*
 * Holds the state of one quote list page and fills holdings from three sources. parse() decodes a
 * server page, refreshRows() slices a local history vector, and loadCachedList() rebuilds rows
 * from MarketCache. Each path replaces holdings wholesale, sets hasMore from a total row count and
 * ScreenMetrics.rowCount, and ends in refresh(), which marks the view dirty and posts UI message
 * 6. pendingCount counts requests in flight: beginLoad raises it and each parsed reply lowers it.
 */
package com.brilaria.core;

import com.brilaria.core.model.RawHoldingEntry;
import com.brilaria.plan.model.EntryRecord;
import com.brilaria.plan.model.HoldingEntry;
import com.brilaria.plan.model.KLine;
import com.brilaria.plan.model.PacketHeader;
import com.brilaria.plan.model.PlanMessage;
import com.market.cache.MarketCache;
import com.zenretor.appview.ScreenMetrics;
import com.zenretor.appview.UiMessage;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The quote list of the favourites (0x7000) and market/rank (0x8800) pages: the rows of the page
 * on screen, the page and cursor position, the sort and cache state. Reply 53 carries the rows:
 * short total row count, short row count, then per row the KLine record and 20 bytes
 * (RawHoldingEntry) and the contract's quote record (EntryRecord, as 250 carries it).
 */
public final class QuoteView {
	public TradeSession session;
	/** Rows of the page on screen. */
	public HoldingEntry[] holdings;
	public Object[] headerRows;
	public int pageIndex = 0;
	/** 1-based cursor row on the page. */
	public int rowIndex = 1;
	public int rowOffset = 0;
	/** Rows per page plus the header row. */
	public int pageSize = ScreenMetrics.rowCount + 1;
	/**
	 * The list's total row count, from a reply 53 or from the cache's capacity; hasMore is
	 * computed against it.
	 */
	public int rankInfo;
	public int pendingCount;
	public int loadedCount;
	public int loadState = 1;
	public int requestMode;
	public short requestTag;
	public int listType = -1;
	public int mode;
	public int layoutMode;
	public int viewMode;
	public int loadMode;
	public int sortMode;
	public int sortField;
	public byte sortOrder;
	public int sortColumn;
	public int selectedColumn;
	public int period;
	public int pageKind;
	public short code;
	public boolean silent;
	public boolean rankMode;
	public boolean rankCached;
	public boolean listCached;
	public boolean cacheEnabled = true;
	public boolean fromCache;
	public boolean reloading;
	public boolean ready;
	public boolean busy;
	public boolean active;
	public boolean locked;
	public boolean visible;
	public boolean paused;
	public boolean fullScreen;
	public boolean changeLayout;
	public boolean dirty;
	public boolean hasData;
	public boolean hasMore;
	public boolean fixedMode;
	public boolean pendingRefresh;
	public boolean pendingFlag;
	private int statusCode;

	public QuoteView(TradeSession session) {
		this.session = session;
	}

	/**
	 * Reads a reply 53 page into holdings. A push (52) of the rows on screen renews them only: the
	 * page's total comes with its reply or from the cache.
	 */
	public final boolean parse(DataInputStream in, PacketHeader header) {
		try {
			// total is read from every reply but kept only for type 53.
			int total = in.readShort();
			int count = in.readShort();
			HoldingEntry[] rows = new HoldingEntry[count];
			for (int i = 0; i < count; i++) {
				RawHoldingEntry raw = new RawHoldingEntry();
				raw.read(in);
				rows[i] = new HoldingEntry();
				// Each row is built from its raw record, then the quote record that follows it in
				// the stream is applied.
				rows[i].fromRaw(raw);
				EntryRecord quote = new EntryRecord();
				quote.read(in);
				rows[i].applyEntry(quote);
			}
			holdings = rows;
			// Adds up across replies until clear() zeroes it.
			loadedCount += count;
			if (header.command.type == 53) {
				rankInfo = total;
				// Example: 10-row pages, 25 rows total: on pageIndex 1, 20 < 25 so hasMore is
				// true; on pageIndex 2, 30 < 25 is false.
				hasMore = (pageIndex + 1) * ScreenMetrics.rowCount < rankInfo;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// Kept at zero or above, so a reply with no request outstanding leaves it at 0.
		if (pendingCount > 0) {
			pendingCount--;
		}
		fromCache = false;
		ready = true;
		loadState = 2;
		refresh();
		return true;
	}

	/** The contract record of each row. */
	public final KLine[] getKLines() {
		if (holdings == null) {
			return null;
		}
		KLine[] kLines = new KLine[holdings.length];
		for (int i = 0; i < holdings.length; i++) {
			// The array holds the rows' own contract objects, so changes to them show in holdings.
			kLines[i] = holdings[i].contract;
		}
		return kLines;
	}

	public final int holdingCount() {
		return holdings == null ? 0 : holdings.length;
	}

	/** Redraws the page. */
	public final void refresh() {
		dirty = true;
		UiMessage.send(6);
	}

	/** Rebuilds the list view. */
	public final void update() {
		UiMessage.send(88);
	}

	/** Back to the first page, cursor on the first row. */
	public final void reset() {
		// Cache flags are untouched here; reset(true) clears those too.
		pageIndex = 0;
		rowIndex = 1;
		rowOffset = 0;
		holdings = null;
	}

	/** As reset(); with all, the cached pages are also dropped. */
	public final void reset(boolean all) {
		reset();
		if (all) {
			listCached = false;
			rankCached = false;
		}
	}

	public final void clear() {
		holdings = null;
		rankInfo = 0;
		loadedCount = 0;
	}

	public final void resetView() {
		rowIndex = 1;
		rowOffset = 0;
		refresh();
	}

	/** Forgets the cached page so the next request goes to the server. */
	public final void reload(boolean reset) {
		listCached = false;
		rankCached = false;
		if (reset) {
			reset();
		}
	}

	/** Switches the list kind and asks the session for the page. */
	public final void request(int type) {
		setMode(type);
		session.dispatchState();
	}

	public final void setMode(int type) {
		listType = type;
	}

	public final void setType(byte type) {
		listType = type;
	}

	public final void setStatus(int state) {
		loadState = state;
	}

	public final void setStatusCode(int code) {
		statusCode = code;
	}

	public final void setLoading(boolean loading) {
		busy = loading;
	}

	public final void setExpanded(boolean expanded) {
		changeLayout = expanded;
		refresh();
	}

	/** Fits the page to the screen rows. */
	public final void layout() {
		// The extra 1 is the header row; call this again after the screen's row count changes.
		pageSize = ScreenMetrics.rowCount + 1;
		changeLayout = false;
	}

	public final void release() {
		busy = false;
		active = false;
		paused = false;
	}

	/** Drops the cached pages (the trading day changed). */
	public final void clearCache() {
		listCached = false;
		rankCached = false;
	}

	/** A request is on its way. */
	public final void beginLoad() {
		pendingCount++;
	}

	/** The favourites page: rows of history on the current page. */
	public final void showHistory(Vector history) {
		refreshRows(history);
	}

	/** Shows the page's rows of history and polls their contracts, whose quotes then renew the rows. */
	public final boolean refreshRows(Vector history) {
		// Example: 10 rows, 23 history entries, pageIndex 2: first 20, count 3; a pageIndex past
		// the end gives count 0 and an empty page.
		int rows = ScreenMetrics.rowCount;
		int first = pageIndex * rows;
		int count = Math.max(0, Math.min(rows, history.size() - first));
		HoldingEntry[] page = new HoldingEntry[count];
		for (int i = 0; i < count; i++) {
			page[i] = new HoldingEntry();
			// holdings gets new entries rather than the history objects themselves.
			page[i].copyFrom((HoldingEntry) history.elementAt(first + i));
		}
		holdings = page;
		hasMore = first + count < history.size();
		// Keeps the 1-based cursor on the page: row 8 on a 3-row page moves to 3, and an empty
		// page puts it on 1.
		if (rowIndex > count) {
			rowIndex = count > 0 ? count : 1;
		}
		session.dispatchAction();
		refresh();
		return true;
	}

	public final void updateRows(Vector history) {
		refreshRows(history);
	}

	/** Shows a cached page of this list if every row is still in the cache. */
	public final boolean hasCached(short market, byte type, int page) {
		return loadCachedList(market, type, page);
	}

	public final boolean loadCachedList(int market, int type, int page) {
		PlanMessage[] items = MarketCache.instance.store.getItems(market, (byte) type, page);
		// null means nothing is stored for this market, type and page.
		if (items == null) {
			return false;
		}
		HoldingEntry[] rows = new HoldingEntry[items.length];
		for (int i = 0; i < items.length; i++) {
			rows[i] = MarketCache.instance.getInfo(items[i]);
			// One missing row rejects the whole page, leaving holdings as it was.
			if (rows[i] == null) {
				return false;
			}
		}
		holdings = rows;
		rankInfo = MarketCache.instance.store.getCapacity(market, (byte) type);
		hasMore = (page + 1) * ScreenMetrics.rowCount < rankInfo;
		fromCache = true;
		listCached = true;
		refresh();
		// Runs only after the page is shown, so the cached rows are on screen first.
		session.submitOrders(items, 1);
		return true;
	}
}
