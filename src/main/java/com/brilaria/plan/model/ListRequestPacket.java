/*
 * Writes request 550 after its packet header: listType as a big-endian short, then four zero
 * bytes.
 */
package com.brilaria.plan.model;

import java.io.DataOutputStream;
import java.io.IOException;

import com.base.PushRequest;

/**
 * Request 550 (21 bytes): header, short listType, int 0 (reserved).
 */
public final class ListRequestPacket extends PushRequest {
	public PacketHeader header;
	public short listType;

	@Override
	public final void write(DataOutputStream out) {
		header.write(out);
		try {
			out.writeShort(listType);
			// 15 header bytes + 2 + 4 give the 21 bytes that the header's length states.
			out.writeInt(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
