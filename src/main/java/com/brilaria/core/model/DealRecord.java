/*
 * Reads one fixed-size deal row from a DataInputStream into public fields, in the order code,
 * price, volume.
 */
package com.brilaria.core.model;

import com.brilaria.plan.model.Constants;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One deal info row (reply 57): the code (dealCodeLength bytes), a float price and an int volume.
 */
public final class DealRecord {
	public byte[] code = new byte[Constants.dealCodeLength];
	public float price;
	public int volume;

	public DealRecord() {
	}

	public final void read(DataInputStream in) {
		try {
			// readFully fills the whole preallocated buffer, so each row consumes exactly
			// dealCodeLength + 8 bytes.
			in.readFully(code);
			price = in.readFloat();
			volume = in.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
