/*
 * Reads an id, four floats and two times, 28 bytes in all. Each value after the id arrives as a
 * 4-byte int passed through BitDecoder, and the times come out through asLong.
 */
package com.brilaria.plan.model;

import java.io.DataInputStream;
import java.io.IOException;

public final class StatRecord {
	public int id;
	public float posX;
	public float posY;
	public float velX;
	public float velY;
	public long timeStart;
	public long timeEnd;

	public StatRecord() {
	}

	public final boolean read(DataInputStream in) {
		try {
			BitDecoder bd = new BitDecoder();
			this.id = in.readInt();
			bd.set(in.readInt());
			this.posX = bd.asFloat();
			bd.set(in.readInt());
			this.posY = bd.asFloat();
			bd.set(in.readInt());
			this.velX = bd.asFloat();
			bd.set(in.readInt());
			this.velY = bd.asFloat();
			bd.set(in.readInt());
			this.timeStart = bd.asLong();
			bd.set(in.readInt());
			this.timeEnd = bd.asLong();
		} catch (IOException ex) {
			// Returns true even when a read fails. Fields read before the failure keep their new
			// values.
			ex.printStackTrace();
		}

		return true;
	}
}
