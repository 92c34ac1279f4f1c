/*
 * Serializes one code entry: the subId short, then all of codeBytes, whose array is allocated at
 * itemSize and written whole.
 */
package com.brilaria.plan.model;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One code of a 51 request: short subId, then the code in itemSize bytes.
 */
public final class Segment {
	public short subId;
	public byte[] codeBytes = new byte[Constants.itemSize];

	public final void write(DataOutputStream out) {
		try {
			out.writeShort(subId);
			out.write(codeBytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
