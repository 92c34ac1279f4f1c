/*
 * Reads a length-prefixed byte string into address.
 */
package com.brilaria.core.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Forced upgrade notice (command 351): a short length, then the upgrade address bytes.
 */
public final class UpgradeInfo {
	public byte[] address;

	public UpgradeInfo() {
	}

	public final void read(DataInputStream in) {
		try {
			// The short length sizes the buffer, and readFully then consumes exactly that many
			// bytes; for example, a length of 10 reads 12 bytes in all.
			address = new byte[in.readShort()];
			in.readFully(address);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
