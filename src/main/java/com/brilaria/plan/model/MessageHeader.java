/*
 * Reads and writes the fixed 32-byte push header; the 24 trailing bytes are skipped on read and
 * written as zeros.
 */
package com.brilaria.plan.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Push server header, 32 bytes: int type | int length (header and body) | 24 zero bytes.
 */
public final class MessageHeader {
	public int type;
	public int length;

	public final void read(DataInputStream in) throws IOException {
		type = in.readInt();
		length = in.readInt();
		in.skipBytes(24);
	}

	public final void write(DataOutputStream out) throws IOException {
		out.writeInt(type);
		out.writeInt(length);
		out.write(new byte[24]);
	}
}
