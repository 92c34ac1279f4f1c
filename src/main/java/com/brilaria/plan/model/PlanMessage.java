/*
 * Reads, writes, copies and compares the 18-byte contract key that every other record embeds.
 */
package com.brilaria.plan.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Contract key on the wire: short marketId, then the code in CODE_SIZE bytes (zero padded).
 */
public final class PlanMessage {
	public short marketId;
	public byte[] code = new byte[Constants.CODE_SIZE];

	public final boolean read(DataInputStream in) {
		try {
			this.marketId = in.readShort();
			// readFully fills all 16 bytes or throws EOFException, so a short stream returns
			// false.
			in.readFully(this.code);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public final void write(DataOutputStream out) throws IOException {
		out.writeShort(marketId);
		out.write(code);
	}

	public final void copyFrom(PlanMessage other) {
		this.marketId = other.marketId;
		System.arraycopy(other.code, 0, this.code, 0, this.code.length);
	}

	public final boolean matches(PlanMessage other) {
		// Compares all 16 bytes, padding included, so "AB" matches only a code with the same zero
		// padding.
		return marketId == other.marketId && Arrays.equals(code, other.code);
	}
}
