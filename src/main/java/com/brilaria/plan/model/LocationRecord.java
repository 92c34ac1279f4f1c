/*
 * Reads a message header, then two floats decoded from raw ints through BitDecoder, a point count
 * and a kind byte.
 */
package com.brilaria.plan.model;

import java.io.DataInputStream;
import java.io.IOException;

public final class LocationRecord {
	public PlanMessage header;
	public float priceA;
	public float priceB;
	public int pointCount;
	private byte kind;

	public LocationRecord() {
		header = new PlanMessage();
	}

	public final boolean read(DataInputStream in) {
		// The header's read result is ignored, so the return value reflects only the fields read
		// after it.
		this.header.read(in);

		boolean flag = false;
		BitDecoder bd = new BitDecoder();
		try {
			// One decoder is reused, so set must come before each asFloat call to pick up the new
			// int.
			bd.set(in.readInt());
			this.priceA = bd.asFloat();
			bd.set(in.readInt());
			this.priceB = bd.asFloat();
			this.pointCount = in.readInt();
			this.kind = in.readByte();
			flag = true;
		} catch (IOException ex) {
			flag = false;
			ex.printStackTrace();
		}
		return flag;
	}
}
