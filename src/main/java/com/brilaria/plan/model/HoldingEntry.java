/*
 * Keeps the current quote of one contract and merges updates into it from several sources: quote
 * pushes, version-3 records, ticks, watch-list rows and the local file. Each apply method first
 * saves volume in prevVolume, copies only the selected fields, then recomputes the outer volume
 * and the chart ratios in updateDerived. The two five-level books are allocated once in the
 * constructor, and afterwards only their prices and volumes are overwritten, so the Anchor objects
 * stay the same for the life of the entry.
 */
package com.brilaria.plan.model;

import com.brilaria.core.model.RawHoldingEntry;
import com.brilaria.core.model.SizeHolder;

/**
 * The quote of one contract: its static record and the latest prices, volumes and order book.
 */
public final class HoldingEntry {
	public KLine contract = new KLine();
	public float lastPrice;
	public float preClose;
	public float prevSettle;
	public float openPrice;
	public float maxPrice;
	public float minPrice;
	public float averagePrice;
	public int volume;
	/**
	 * Volume before the latest update; the three apply methods save it, while fromRaw and load
	 * leave it alone.
	 */
	public int prevVolume;
	public int currentVolume;
	public int holdVolume;
	public int yesterdayHold;
	/**
	 * innerTray comes from updates; outerTray is set only by updateDerived (as volume - innerTray)
	 * and by copyFrom.
	 */
	public int innerTray;
	public int outerTray;
	public float totalAmount;
	public float volumeRatio;
	public int pendingVolume;
	/**
	 * Always five preallocated levels; buyCount and sellCount tell how many are current, and
	 * levels past the count keep stale values.
	 */
	public Anchor[] buyLevels = new Anchor[5];
	public Anchor[] sellLevels = new Anchor[5];
	public int buyCount;
	public int sellCount;
	public short periodType;
	public int tableIndex;
	public int tradeIndex;
	public int tradeType;
	// quote time, "a trade came with this update", and the ratio line of the trend chart
	public int timeKey;
	public int flagValue;
	public float ratioA;
	public float ratioB;

	public HoldingEntry() {
		for (int i = 0; i < 5; i++) {
			buyLevels[i] = new Anchor();
			sellLevels[i] = new Anchor();
		}
	}

	/**
	 * Copies every value into this entry's existing objects, the book levels and the contract
	 * arrays included, so o and this share no mutable state.
	 */
	public final void copyFrom(HoldingEntry o) {
		contract.copyFrom(o.contract);
		lastPrice = o.lastPrice;
		preClose = o.preClose;
		prevSettle = o.prevSettle;
		openPrice = o.openPrice;
		maxPrice = o.maxPrice;
		minPrice = o.minPrice;
		averagePrice = o.averagePrice;
		volume = o.volume;
		prevVolume = o.prevVolume;
		currentVolume = o.currentVolume;
		holdVolume = o.holdVolume;
		yesterdayHold = o.yesterdayHold;
		innerTray = o.innerTray;
		outerTray = o.outerTray;
		totalAmount = o.totalAmount;
		volumeRatio = o.volumeRatio;
		pendingVolume = o.pendingVolume;
		for (int i = 0; i < 5; i++) {
			buyLevels[i].price = o.buyLevels[i].price;
			buyLevels[i].volume = o.buyLevels[i].volume;
			sellLevels[i].price = o.sellLevels[i].price;
			sellLevels[i].volume = o.sellLevels[i].volume;
		}
		buyCount = o.buyCount;
		sellCount = o.sellCount;
		periodType = o.periodType;
		tableIndex = o.tableIndex;
		tradeIndex = o.tradeIndex;
		tradeType = o.tradeType;
		timeKey = o.timeKey;
		flagValue = o.flagValue;
		ratioA = o.ratioA;
		ratioB = o.ratioB;
	}

	/** A quote push (250): only the fields whose bit is set in the record's flags change. */
	public final void applyEntry(EntryRecord e) {
		int f = e.flags;
		// Saved before any field changes, so prevVolume holds the volume from before this push
		// even when volume is not flagged.
		prevVolume = volume;
		if ((f & 1) != 0) timeKey = e.serial;
		if ((f & 4) != 0) lastPrice = e.posX;
		if ((f & 8) != 0) openPrice = e.posY;
		if ((f & 16) != 0) maxPrice = e.posZ;
		if ((f & 32) != 0) minPrice = e.rotX;
		if ((f & 64) != 0) averagePrice = e.rotY;
		if ((f & 128) != 0) prevSettle = e.rotZ;
		if ((f & 256) != 0) preClose = e.scale;
		// Counts are narrowed by an int cast, so any fraction is dropped.
		if ((f & 512) != 0) volume = (int) e.timeA;
		if ((f & 1024) != 0) currentVolume = (int) e.timeB;
		if ((f & 2048) != 0) holdVolume = (int) e.weightA;
		if ((f & 4096) != 0) innerTray = (int) e.colorA;
		if ((f & 8192) != 0) totalAmount = e.colorB;
		if ((f & 16384) != 0) yesterdayHold = (int) e.alphaA;
		if ((f & 32768) != 0) pendingVolume = (int) e.alphaB;
		if ((f & 65536) != 0) volumeRatio = e.depth;
		// This one bit refreshes both sides of the book together; levels past the source length
		// keep their old values.
		if ((f & 131072) != 0) {
			buyCount = setLevels(buyLevels, e.leftAnchors);
			sellCount = setLevels(sellLevels, e.rightAnchors);
		}
		// flagValue is 1 exactly when this push carried currentVolume (bit 1024).
		flagValue = (f & 1024) != 0 ? 1 : 0;
		// Runs after all the field updates because outerTray and the ratios read the new volume,
		// innerTray, volumeRatio and holdVolume.
		updateDerived();
	}

	/** A quote record of protocol version 3 and up: the fields whose bit is set in flags[0]. */
	public final void applyPose(PoseData p) {
		// Only flags[0] selects fields; a nonzero flags[1] on its own switches on the book update
		// below.
		int f = p.flags[0];
		prevVolume = volume;
		// Each copy fills the whole destination array, so p.frame.name and p.frame.code must be at
		// least as long as the contract's arrays.
		if ((f & 0x1) != 0) System.arraycopy(p.frame.name, 0, contract.name, 0, contract.name.length);
		if ((f & 0x2) != 0) System.arraycopy(p.frame.code, 0, contract.code, 0, contract.code.length);
		if ((f & 0x10) != 0) contract.decimals = p.frame.decimals;
		// The market key is copied on every record, whatever the flags.
		contract.market.copyFrom(p.frame.market);
		if ((f & 0x40) != 0) tableIndex = p.value;
		if ((f & 0x80) != 0) periodType = p.index;
		if ((f & 0x100) != 0) timeKey = p.sequence;
		if ((f & 0x1000) != 0) lastPrice = p.lastPrice;
		if ((f & 0x2000) != 0) openPrice = p.openPrice;
		if ((f & 0x4000) != 0) maxPrice = p.maxPrice;
		if ((f & 0x8000) != 0) minPrice = p.minPrice;
		if ((f & 0x10000) != 0) averagePrice = p.averagePrice;
		if ((f & 0x20000) != 0) prevSettle = p.prevSettle;
		if ((f & 0x40000) != 0) preClose = p.preClose;
		if ((f & 0x80000) != 0) volumeRatio = p.volumeRatio;
		// Example: f = 0x100000 | 0x200000 updates volume and currentVolume and sets flagValue to
		// 1.
		if ((f & 0x100000) != 0) volume = (int) p.volume;
		if ((f & 0x200000) != 0) currentVolume = (int) p.currentVolume;
		if ((f & 0x400000) != 0) holdVolume = (int) p.holdVolume;
		if ((f & 0x800000) != 0) innerTray = (int) p.innerTray;
		if ((f & 0x1000000) != 0) totalAmount = p.totalAmount;
		if ((f & 0x2000000) != 0) yesterdayHold = (int) p.yesterdayHold;
		if (p.flags[1] != 0) {
			buyCount = setLevels(buyLevels, p.buyLevels);
			sellCount = setLevels(sellLevels, p.sellLevels);
		}
		// Here bit 0x200000 (currentVolume) decides flagValue.
		flagValue = (f & 0x200000) != 0 ? 1 : 0;
		updateDerived();
	}

	/** A tick (153, protocol version 2 and below). */
	public final void applyTick(HistoryPoint p) {
		prevVolume = volume;
		timeKey = p.time;
		lastPrice = p.price;
		volume = p.volume;
		currentVolume = p.currentVolume;
		holdVolume = p.holdVolume;
		// A tick is always a trade, so flagValue is set without a flag test.
		flagValue = 1;
		updateDerived();
	}

	/** A watch-list row (154): the static record, settle prices, open interest and amount. */
	public final void fromRaw(RawHoldingEntry r) {
		// lastPrice takes the settle value; volume and innerTray are untouched, so updateDerived
		// recomputes outerTray from the values already held.
		contract.copyFrom(r.quote);
		prevSettle = r.preSettle;
		lastPrice = r.settle;
		holdVolume = r.openInterest;
		yesterdayHold = r.preOpenInterest;
		totalAmount = r.amount;
		updateDerived();
	}

	/** A record of the local watch-list file: market, code, name and decimals. */
	public final void load(SizeHolder s) {
		contract.market.marketId = s.marketType;
		// Math.min bounds each copy by the shorter array; with a shorter source the tail of the
		// destination keeps its old bytes, e.g. a 10-byte code leaves bytes 10-15 unchanged.
		System.arraycopy(s.code, 0, contract.market.code, 0, Math.min(s.code.length, contract.market.code.length));
		System.arraycopy(s.name, 0, contract.name, 0, Math.min(s.name.length, contract.name.length));
		// No prevVolume save and no updateDerived here, since only identity fields change.
		contract.decimals = s.decimals;
	}

	/**
	 * Example: volume 1000 and innerTray 400 give outerTray 600; ratioB is holdVolume converted to
	 * float.
	 */
	private void updateDerived() {
		outerTray = volume - innerTray;
		ratioA = volumeRatio;
		ratioB = holdVolume;
	}

	/**
	 * Returns how many levels were filled: the smaller of five and source.length.
	 */
	private static int setLevels(Anchor[] levels, Anchor[] source) {
		int n = Math.min(levels.length, source.length);
		for (int i = 0; i < n; i++) {
			levels[i].price = source[i].price;
			levels[i].volume = source[i].volume;
		}
		return n;
	}

	/**
	 * Stops at the first zero price, so a book with 3 priced levels returns 3; source needs an
	 * element at every index up to that zero or index 4.
	 */
	private static int setLevels(Anchor[] levels, Keyframe[] source) {
		int n = 0;
		for (int i = 0; i < levels.length && source[i].price != 0; i++) {
			levels[i].price = source[i].price;
			levels[i].volume = (int) source[i].volume;
			n++;
		}
		return n;
	}
}
