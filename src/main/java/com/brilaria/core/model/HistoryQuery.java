/*
 * Writes the minute trend query body: the contract first through PlanMessage.write, then the
 * scalar fields. HistoryRequest calls it after the header.
 */
package com.brilaria.core.model;

import com.brilaria.plan.model.PlanMessage;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Minute trend query: the contract, source (byte), trading date (int), offset (byte), first
 * point and point count (shorts); itemSize + 2 + 10 bytes.
 */
public final class HistoryQuery {
	/**
	 * item is created up front so that a new query can be filled without setting the contract
	 * object first.
	 */
	public PlanMessage item = new PlanMessage();
	public byte source;
	public int date;
	public byte offset;
	public short start;
	public short count;

	public HistoryQuery() {
	}

	final void write(DataOutputStream out) throws IOException {
		item.write(out);
		out.writeByte(source);
		out.writeInt(date);
		out.writeByte(offset);
		out.writeShort(start);
		out.writeShort(count);
	}
}
