/*
 * Fixed-size packet header that write serializes field by field through DataOutputStream and read
 * parses back in the same order. DataOutputStream writes the numbers big-endian, and the header
 * takes 24 bytes in all.
 */
package com.brilaria.protocol;

import com.base.PushRequest;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PacketHeader extends PushRequest {
	public short command;
	public int requestId;
	public int userId;
	public byte platform;
	public byte encoding;

	private int bodyLength;
	private byte reserved;
	private byte version = 1;
	private int checksum;
	/**
	 * Written as the first two bytes of every header; read overwrites it with whatever the stream
	 * holds and does not compare it to this value.
	 */
	private short magic = (short) 0x2324;

	@Override
	public final void write(DataOutputStream out) {
		try {
			out.writeShort(this.magic);
			
			out.writeShort(this.command);
			out.writeInt(this.requestId);
			out.writeInt(this.userId);

			// bodyLength has no setter, so write sends 0 unless an earlier read filled it.
			out.writeInt(this.bodyLength);
			out.writeByte(this.platform);
			out.writeByte(this.encoding);

			out.writeByte(this.reserved);
			out.writeByte(this.version);
			out.writeInt(this.checksum);
		} catch (IOException ex) {
			// An IOException is only printed, so the caller cannot tell that the header was cut
			// short.
			ex.printStackTrace();
		}
	}

	/**
	 * Returns false when a read throws (the stream ended), true otherwise, also when in is null.
	 * Fields read before the exception keep their new values.
	 */
	public final boolean read(DataInputStream in) {
		if (in != null) {
			try {
				this.magic = in.readShort();
				
				this.command = in.readShort();
				this.requestId = in.readInt();
				this.userId = in.readInt();

				this.bodyLength = in.readInt();
				this.platform = in.readByte();
				this.encoding = in.readByte();

				this.reserved = in.readByte();
				this.version = in.readByte();
				this.checksum = in.readInt();
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}
		return true;
	}

}
