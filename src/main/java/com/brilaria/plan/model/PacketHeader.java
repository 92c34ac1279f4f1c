/*
 * Reads and writes the 15-byte big-endian quote header, keeping the type and the ids in a
 * CommandHeader. read sets dataLength only for uncompressed packets (flags 0); otherwise
 * dataLength keeps its previous value until other code sets it.
 */
package com.brilaria.plan.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.brilaria.core.model.CommandHeader;

/**
 * Quote packet header, 15 bytes big-endian: int length (header included) | short type |
 * int sessionId | int requestId | byte flags. dataLength is not on the wire: the length after
 * decompression, equal to length when flags is 0.
 */
public final class PacketHeader {
	public int length;
	public CommandHeader command = new CommandHeader();
	public byte flags;
	public int dataLength;

	public final void read(DataInputStream in) throws IOException {
		this.length = in.readInt();
		this.command.type = in.readShort();
		this.command.sessionId = in.readInt();
		this.command.requestId = in.readInt();
		this.flags = in.readByte();
		if (this.flags == 0) {
			this.dataLength = this.length;
		}
	}

	public final void write(DataOutputStream out) {
		try {
			out.writeInt(length);
			out.writeShort(command.type);
			out.writeInt(command.sessionId);
			out.writeInt(command.requestId);
			// Only the five wire fields are written; dataLength never goes out.
			out.writeByte(flags);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** In the reply to the version request (4) the server puts its protocol version in requestId. */
	public final int version() {
		// Meaningful only on the reply to request 4; on other packets this is just the request id.
		return command.requestId;
	}
}
