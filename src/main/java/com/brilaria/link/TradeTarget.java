/*
 * Holds one contract's quote as display text. copyFrom assigns every field from another instance,
 * so both then refer to the same String objects; Strings are immutable, so a later change to one
 * object's fields does not affect the other.
 */
package com.brilaria.link;

/**
 * Quote snapshot of one contract as the trade screens show it. The quote session fills it and the
 * trade session copies it into its current record; every value is text and starts empty.
 */
public final class TradeTarget {
	/**
	 * Every field starts as an empty string, so reading a fresh instance never yields null.
	 */
	public String code = "";
	public String name = "";
	public String symbol = "";
	public String market = "";
	public String type = "";
	public String tag = "";
	public String lastPrice = "";
	public String bidPrice = "";
	public String askPrice = "";
	public String bidVolume = "";
	public String askVolume = "";
	public String change = "";
	public String changePercent = "";
	public String volume = "";
	public String preClose = "";
	public String volumeChange = "";
	public String outerVolume = "";
	public String openInterest = "";
	public String interestChange = "";
	public String pendingVolume = "";

	/**
	 * t must be non-null, and any field added to the class must be added here too, or copies keep
	 * their old value for it.
	 */
	public final void copyFrom(TradeTarget t) {
		this.code = t.code;
		this.name = t.name;
		this.symbol = t.symbol;
		this.market = t.market;
		this.type = t.type;
		this.tag = t.tag;
		this.lastPrice = t.lastPrice;
		this.bidPrice = t.bidPrice;
		this.askPrice = t.askPrice;
		this.bidVolume = t.bidVolume;
		this.askVolume = t.askVolume;
		this.change = t.change;
		this.changePercent = t.changePercent;
		this.volume = t.volume;
		this.preClose = t.preClose;
		this.volumeChange = t.volumeChange;
		this.outerVolume = t.outerVolume;
		this.openInterest = t.openInterest;
		this.interestChange = t.interestChange;
		this.pendingVolume = t.pendingVolume;
	}
}
