/*
 * Reads one fixed-size watch-list record from a DataInputStream into public fields.
 */
package com.brilaria.core.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One 35-byte record of the local watch-list file: short market type, code (12 bytes), name
 * (20 bytes) and byte decimals.
 */
public final class SizeHolder {
	public short marketType;
	public byte[] code = new byte[12];
	public byte[] name = new byte[20];
	public byte decimals;

	public SizeHolder() {
	}

	public final void read(DataInputStream in) {
		try {
			marketType = in.readShort();
			// readFully fills the whole 12-byte and 20-byte buffers, so each record consumes
			// exactly 2 + 12 + 20 + 1 = 35 bytes.
			in.readFully(code);
			in.readFully(name);
			decimals = in.readByte();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
