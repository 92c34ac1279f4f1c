/*
 * Reads a message header, three floats decoded from ints, a count int and a flag byte. Only x and
 * y are public.
 */
package com.brilaria.plan.model;

import java.io.DataInputStream;
import java.io.IOException;

public final class Vector2Record {
	private PlanMessage header;
	public float x;
	public float y;
	private float z;
	private int count;
	private byte flag;

	public Vector2Record() {
		header = new PlanMessage();
	}

	public final boolean read(DataInputStream in) {
		// The header's read result is ignored.
		this.header.read(in);

		try {
			BitDecoder bd = new BitDecoder();
			bd.set(in.readInt());
			this.x = bd.asFloat();
			bd.set(in.readInt());
			this.y = bd.asFloat();
			bd.set(in.readInt());
			this.z = bd.asFloat();
			this.count = in.readInt();
			this.flag = in.readByte();
		} catch (IOException ex) {
			// Returns true even when a field read fails. Fields read before the failure keep their
			// new values.
			ex.printStackTrace();
		}

		return true;
	}
}
