package com.brilaria.table;

import com.brilaria.protocol.XmlRecord;

import java.util.Vector;

/**
 * A reply made of one or more text tables. Items are separated by \u0001; each table is
 * "N, R, 0, N column names, R rows of N values", and the next table starts right after it.
 * Values are looked up by column name, row and table through XmlRecord.
 */
public final class DataTable {
	private Vector elements = new Vector();
	private Vector tables = new Vector();

	public DataTable(String text) {
		String[] parts = text.split("\u0001", -1);
		// Text after the last separator is not an item.
		for (int i = 0; i < parts.length - 1; i++) {
			elements.addElement(parts[i]);
		}
		prepare();
	}

	/** Splits the items into their tables. */
	public final void prepare() {
		tables.removeAllElements();
		int pos = 0;
		while (pos + 3 <= elements.size()) {
			int columns = Integer.parseInt(((String) elements.elementAt(pos)).trim());
			int rows = Integer.parseInt(((String) elements.elementAt(pos + 1)).trim());
			int end = Math.min(elements.size(), pos + 3 + columns + rows * columns);
			Vector fields = new Vector(elements.subList(pos, end));
			XmlRecord table = new XmlRecord();
			table.setFields(fields);
			tables.addElement(table);
			pos = end;
		}
	}

	/** Row count of the last table (the item rows when a header table comes first). */
	public final int getRowCount() {
		if (tables.isEmpty()) {
			return 0;
		}
		return ((XmlRecord) tables.lastElement()).getResultCode();
	}

	/** Value of a column in row 0 of the first table. */
	public final String getValue(String key) {
		return getCell(key, 0, 0);
	}

	public final String getValue(String key, int row, int table) {
		return getCell(key, row, table);
	}

	/** Value of a column in a row of a table; "" when the table or column is missing. */
	public final String getCell(String key, int row, int table) {
		if (table >= tables.size()) {
			return "";
		}
		String value = ((XmlRecord) tables.elementAt(table)).getIndexedValue(key, row);
		return value == null ? "" : value;
	}
}
