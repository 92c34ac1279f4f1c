/*
 * Writes a short then a byte, three bytes in the stream's big-endian order.
 */
package com.brilaria.plan.model;

import java.io.DataOutputStream;
import java.io.IOException;

public final class RecordHeader {
	public short first;
	public byte second;

	public final void write(DataOutputStream out) throws IOException {
		out.writeShort(first);
		out.writeByte(second);
	}
}
