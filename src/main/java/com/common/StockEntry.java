/*
 * Holds one stock with its precomputed search keys in final fields; the constructor takes them as
 * given, so callers build code, shortCode and charTable beforehand.
 */
package com.common;

/**
 * A stock of raw/stud.xml with its search keys: code is the full pinyin of address + name,
 * shortCode its initials, charTable the initial letter of each character.
 */
public final class StockEntry {
	public final String type;
	public final String name;
	public final String address;
	public final String code;
	public final String shortCode;
	public final char[][] charTable;

	public StockEntry(String type, String name, String address, String code, String shortCode, char[][] charTable) {
		this.type = type;
		this.name = name;
		this.address = address;
		this.code = code;
		this.shortCode = shortCode;
		this.charTable = charTable;
	}
}
