/*
 * Writes the tick detail query after the contract as five 2-byte fields in a fixed order.
 * TrendPacket calls the package-private write after its header.
 */
package com.brilaria.core.model;

import com.brilaria.plan.model.PlanMessage;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Tick detail query: the contract, then mode, end time, count, date and request type
 * (shorts); itemSize + 2 + 10 bytes.
 */
public final class TrendRequest {
	public PlanMessage item;
	public short mode;
	public short endTime;
	public short count;
	/**
	 * date is a short here, while the other queries carry their dates as ints.
	 */
	public short date;
	public short requestType;

	public TrendRequest() {
	}

	final void write(DataOutputStream out) throws IOException {
		item.write(out);
		out.writeShort(mode);
		out.writeShort(endTime);
		out.writeShort(count);
		out.writeShort(date);
		out.writeShort(requestType);
	}
}
