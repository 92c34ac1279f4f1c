/*
 * Serializes request 400 from a prepared header, data and length; nothing here computes length or
 * the header's own length field.
 */
package com.brilaria.plan.model;

import java.io.DataOutputStream;
import java.io.IOException;

import com.base.PushRequest;

/**
 * Request 400 (watch list upload): header, int length, short 0 (reserved), data, byte 0;
 * length counts data and the closing zero byte.
 */
public final class BytesPacket extends PushRequest {
	public PacketHeader header;
	public byte[] data;
	public int length;

	@Override
	public final void write(DataOutputStream out) {
		header.write(out);
		try {
			// Example: 10 bytes of data need length 11 for the closing zero byte.
			out.writeInt(length);
			out.writeShort(0);
			out.write(data);
			out.writeByte(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
