/*
 * Turns the configured tab items into TextSection rows, using the TextSection fields to carry the
 * item attributes.
 */
package com.brilaria.core.model;

import com.brilaria.core.config.Item;
import com.brilaria.plan.model.TextSection;

/**
 * The configured home-page tabs: one TextSection per config item. text = item name, offset = item
 * type, count and alignment = item code, height = item level, width = position in the list.
 */
public final class RowSet {
	public TextSection[] rows;

	public RowSet() {
	}

	public final void load(Item[] items) {
		rows = new TextSection[items.length];
		for (int i = 0; i < items.length; i++) {
			rows[i] = new TextSection();
			rows[i].text = items[i].itemName;
			// Type, code and level are text and go through Short.parseShort, so a non-numeric or
			// out-of-range value throws NumberFormatException and ends the load.
			rows[i].offset = Short.parseShort(items[i].itemType);
			rows[i].count = Short.parseShort(items[i].itemCode);
			rows[i].alignment = rows[i].count;
			rows[i].height = Short.parseShort(items[i].itemLevel);
			// width is the list position; for example, the third item gets 2.
			rows[i].width = (short) i;
		}
	}
}
