/*
 * Reads the two parts of a record header and four more fields, 9 bytes in all, and always returns
 * true.
 */
package com.brilaria.plan.model;

import java.io.DataInputStream;
import java.io.IOException;

public final class StateRecord {
	private RecordHeader header;
	private short cachedShort;
	public short code;
	private byte flagA;
	private byte flagB;

	public StateRecord() {
		header = new RecordHeader();
	}

	public final boolean read(DataInputStream in) {
		try {
			RecordHeader h = this.header;

			// An IOException in the header parts is printed here, and reading continues with the
			// remaining fields under the outer catch.
			try {
				h.first = in.readShort();
				h.second = in.readByte();
			} catch (IOException ex) {
				ex.printStackTrace();
			}

			this.cachedShort = in.readShort();
			this.code = in.readShort();
			this.flagA = in.readByte();
			this.flagB = in.readByte();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return true;
	}
}
