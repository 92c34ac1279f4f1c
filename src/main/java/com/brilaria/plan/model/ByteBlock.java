/*
 * Reads a one-byte tag followed by exactly Constants.BLOCK_SIZE data bytes. Any failure, including
 * a stream that ends early, is rethrown as a bare IOException.
 */
package com.brilaria.plan.model;

import java.io.DataInputStream;
import java.io.IOException;

public final class ByteBlock {

	byte tag = 0;

	byte[] data = new byte[Constants.BLOCK_SIZE];

	public ByteBlock() {
	}

	public final boolean read(DataInputStream in) throws IOException {
		boolean ok = true;
		try {
			this.tag = in.readByte();
			in.readFully(this.data);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException();
		}
		return ok;
	}
}
