/*
 * Writes the market list page query in a fixed 9-byte order. ListPageRequest calls the
 * package-private write after its header.
 */
package com.brilaria.core.model;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Market list page query: the market (short code, byte type), first row, row count (shorts),
 * mode and reply type (bytes); 9 bytes.
 */
public final class HistoryParams {
	/**
	 * stock is final and created with the object, so callers set its code and type in place and
	 * cannot replace it.
	 */
	public final Stock stock = new Stock();
	public short begin;
	public short count;
	public byte mode;
	public byte replyType;

	/** The market of a list page. */
	public static final class Stock {
		public short code;
		public byte type;
	}

	public HistoryParams() {
	}

	final void write(DataOutputStream out) throws IOException {
		out.writeShort(stock.code);
		out.writeByte(stock.type);
		out.writeShort(begin);
		out.writeShort(count);
		out.writeByte(mode);
		out.writeByte(replyType);
	}
}
