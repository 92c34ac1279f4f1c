/*
 * Writes a bar detail request after the header: the contract through PlanMessage.write, then the
 * query fields in a fixed order. header and item must be non-null before write.
 */
package com.brilaria.core.model;

import com.base.PushRequest;
import com.brilaria.plan.model.PacketHeader;
import com.brilaria.plan.model.PlanMessage;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Bar detail request (command 156): the header, the contract, then source, kind (bytes),
 * count (short), offset, period (bytes), start and end (ints); itemSize + 2 + 14 bytes.
 */
public final class DetailRequest extends PushRequest {
	public PacketHeader header;
	public PlanMessage item;
	public byte source;
	public byte kind;
	public short count;
	public byte offset;
	public byte period;
	public int start;
	public int end;

	@Override
	public final void write(DataOutputStream out) {
		header.write(out);
		try {
			item.write(out);
			out.writeByte(source);
			out.writeByte(kind);
			// count is the only two-byte field among the one-byte ones, so reordering these writes
			// moves the offset of every later field.
			out.writeShort(count);
			out.writeByte(offset);
			out.writeByte(period);
			out.writeInt(start);
			out.writeInt(end);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
