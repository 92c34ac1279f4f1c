/*
 * Writes one extension field as a big-endian short id followed by the raw name bytes, which are
 * labelSize bytes while name keeps its default array.
 */
package com.brilaria.plan.model;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One extension field of a login column: short id and a labelSize name.
 */
public final class ItemRecord {
	public short id;
	public byte[] name = new byte[Constants.labelSize];

	public final void write(DataOutputStream out) throws IOException {
		out.writeShort(id);
		out.write(name);
	}
}
