/*
 * Carries one product's name, market, code and three search keys. copyFrom overwrites all six
 * fields from another record, so one instance can be refilled in place. Fields start as empty
 * strings rather than null.
 */
package com.common;

/**
 * A tradable product of the quote server's list with its search keys.
 */
public final class TradeRecord {
	public String name = "";
	private String market = "";
	private String code = "";
	/**
	 * Package-private so TradeRecordComparator can read it directly as its first sort key.
	 */
	String initials = "";
	private String pinyin = "";
	private String firstLetter = "";

	public TradeRecord() {
	}

	public TradeRecord(String name, String market, String code, String initials, String pinyin, String firstLetter) {
		this.name = name;
		this.market = market;
		this.code = code;
		this.initials = initials;
		this.pinyin = pinyin;
		this.firstLetter = firstLetter;
	}

	public void copyFrom(TradeRecord other) {
		name = other.name;
		market = other.market;
		code = other.code;
		initials = other.initials;
		pinyin = other.pinyin;
		firstLetter = other.firstLetter;
	}

	public String getMarket() {
		return market;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
