/*
 * Reads a message header and then five fields from a stream: kind and value declared here, and
 * tag, count and flag from BaseRecord.
 */
package com.brilaria.plan.model;

import java.io.DataInputStream;
import java.io.IOException;

public final class ExtendedRecord extends BaseRecord {
	public byte kind;
	public short value;

	public ExtendedRecord() {
	}

	@Override
	public final int size() {
		return Constants.CODE_SIZE + 2 + 2 + 2 + 4 + 1;
	}

	@Override
	public final boolean read(DataInputStream in) {
		// A fresh header replaces any earlier one on every read, and its read result is not
		// checked.
		this.header = new PlanMessage();
		header.read(in);
		try {
			this.kind = in.readByte();
			this.value = in.readShort();
			this.tag = in.readByte();
			this.count = in.readInt();
			this.flag = in.readByte();
		} catch (IOException ex) {
			// Returns false only when one of the five field reads fails.
			ex.printStackTrace();
			return false;
		}
		return true;
	}
}
