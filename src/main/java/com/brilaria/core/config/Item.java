/*
 * Six strings describing one item, read and written by ConfigTable.
 */
package com.brilaria.core.config;

public final class Item {
	public String itemName;
	public String itemLabel;
	public String itemCode;
	public String itemDesc;
	public String itemType;
	/**
	 * Starts as "0", but ConfigTable.read overwrites it.
	 */
	public String itemLevel = "0";

	public Item() {
	}
}
