/*
 * Writes a warning delete request: the header, the mode and count, count ids, then 16 zero bytes.
 */
package com.brilaria.core.model;

import com.base.PushRequest;
import com.brilaria.plan.model.PacketHeader;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Warning delete request (command 552): the header, mode, count, the warning ids (shorts),
 * then 16 reserved zero bytes.
 */
public final class SubscribeRequest extends PushRequest {
	public PacketHeader header;
	public short mode;
	public short count;
	public short[] codes;

	@Override
	public final void write(DataOutputStream out) {
		header.write(out);
		try {
			out.writeShort(mode);
			out.writeShort(count);
			// The loop runs count times, not codes.length times, so codes must hold at least count
			// entries; for example, a count of 3 writes 2 + 2 + 6 + 16 = 26 body bytes.
			for (int i = 0; i < count; i++) {
				out.writeShort(codes[i]);
			}
			out.write(new byte[16]);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
