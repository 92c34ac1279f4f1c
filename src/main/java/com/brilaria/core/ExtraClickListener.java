/*
 * Keeps the K-line bars of one contract. show() copies the session's current item and drops the
 * bars when the contract differs. parse() decodes a bar reply into dataSource and redraws, and
 * loadRecord() drops the bars when a matching market changes. hasData lets callers skip a request
 * when the item and mode already match.
 */
package com.brilaria.core;

import com.brilaria.core.model.BarRecord;
import com.brilaria.core.model.TradeClock;
import com.brilaria.plan.model.HoldingEntry;
import com.brilaria.plan.model.PacketHeader;
import com.zenretor.appview.UiMessage;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The K-line page (0x8900): the bars of the current contract for one K-line mode. Replies 150 and
 * 156 carry them: short bar count, then per bar int time (seconds), float open, high, low, close,
 * volume and amount, oldest first.
 */
public final class ExtraClickListener {
	public TradeSession session;
	public HoldingEntry currentItem;
	/** The bars, oldest first. */
	public BarRecord[] dataSource;
	public int count;
	/** K-line mode of the bars. */
	public int period;
	/** Bars are requested up to this time (seconds); paging left moves it back. */
	public int offset;
	/** Request tag sent with the K-line request. */
	public int mode;
	/** First bar shown, counted back from the newest. */
	public int position;
	public int rowCount;
	public boolean loading;
	public boolean enabled = true;

	public ExtraClickListener(TradeSession session) {
		this.session = session;
	}

	/** The K-line state for a mode: 0x8900 plus the mode, or 0 for an unknown mode. */
	public static int resolveState(int mode) {
		// Example: mode 10 gives 35072 | 10 = 35082 (0x890A); 0, negative values and anything
		// above 12 give 0.
		return mode > 0 && mode <= 12 ? 35072 | mode : 0;
	}

	/** Opens the page for the session's current item. */
	public final void show() {
		HoldingEntry item = session.getCurrentItem();
		// The bars are dropped only when the contract differs; a private copy of the item is kept.
		if (item != null && (currentItem == null || !currentItem.contract.matches(item.contract))) {
			currentItem = new HoldingEntry();
			currentItem.copyFrom(item);
			load(null, true);
		}
		// offset restarts at TradeClock.now every time the page opens.
		offset = (int) TradeClock.now;
		enabled = true;
	}

	/** True when the bars of this item and mode are already loaded. */
	public final boolean hasData(HoldingEntry item, int type) {
		return item != null && currentItem != null && dataSource != null && period == type
				&& currentItem.contract.matches(item.contract);
	}

	public final boolean parse(DataInputStream in, PacketHeader header) {
		try {
			// readShort is signed; the count is followed by n records of 28 bytes: one int and six
			// floats.
			int n = in.readShort();
			BarRecord[] bars = new BarRecord[n];
			for (int i = 0; i < n; i++) {
				bars[i] = new BarRecord();
				bars[i].date = in.readInt();
				bars[i].open = in.readFloat();
				bars[i].high = in.readFloat();
				bars[i].low = in.readFloat();
				bars[i].close = in.readFloat();
				bars[i].volume = in.readFloat();
				bars[i].amount = in.readFloat();
			}
			// The bars are tagged with the mode current when the reply arrives, which hasData
			// later compares.
			period = QuoteGlobal.mode;
			load(bars, true);
		} catch (IOException e) {
			// On a read error dataSource keeps its old bars, loading stays set and no redraw is
			// sent.
			e.printStackTrace();
			return false;
		}
		loading = false;
		refresh();
		return true;
	}

	/** Takes a set of bars; with toEnd the view shows the newest bars. */
	public final void load(BarRecord[] bars, boolean toEnd) {
		dataSource = bars;
		count = bars == null ? 0 : bars.length;
		if (toEnd) {
			position = 0;
		}
	}

	/** A contract of this market changed: its bars are dropped and requested again. */
	public final void loadRecord(HoldingEntry item, short marketId) {
		if (item == null || currentItem == null) {
			return;
		}
		// A negative marketId matches every market.
		if (marketId < 0 || item.contract.market.marketId == marketId) {
			load(null, true);
		}
	}

	/** Moves the cursor to a bar row. */
	public final void select(int row) {
		position = row;
		refresh();
	}

	/** Redraws the page. */
	public final void refresh() {
		UiMessage.send(6);
	}
}
