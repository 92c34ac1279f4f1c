/*
 * Writes the K-line query fields after the contract, in a fixed order. KlineRequest calls the
 * package-private write after its header.
 */
package com.brilaria.core.model;

import com.brilaria.plan.model.PlanMessage;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * K-line query: the contract, then count, offset, source, period (one byte each) and the
 * start and end (ints); itemSize + 2 + 12 bytes.
 */
public final class KlineRequestBody {
	public PlanMessage item;
	public byte count;
	public byte offset;
	public byte source;
	public byte period;
	public int startDate;
	public int endDate;

	public KlineRequestBody() {
	}

	final void write(DataOutputStream out) throws IOException {
		item.write(out);
		// count is a byte and writeByte sends only its low eight bits; for example, (byte) 200
		// goes out as 0xC8.
		out.writeByte(count);
		out.writeByte(offset);
		out.writeByte(source);
		out.writeByte(period);
		out.writeInt(startDate);
		out.writeInt(endDate);
	}
}
