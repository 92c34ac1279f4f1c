/*
 * Reads one 19-byte tick from a big-endian stream and copies another tick's fields; the two
 * reserved bytes are skipped and not kept.
 */
package com.brilaria.plan.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One tick of the detail table, 19 bytes: int time | float price | int volume |
 * int openInterest | byte direction (1 sell, 2 buy) | 2 reserved bytes.
 */
public final class BodyBlock {
	public int time;
	public float price;
	public int volume;
	public int openInterest;
	public byte direction;

	public final boolean read(DataInputStream in) {
		try {
			time = in.readInt();
			price = in.readFloat();
			volume = in.readInt();
			openInterest = in.readInt();
			direction = in.readByte();
			// Skipping the reserved bytes leaves the stream at the start of the next 19-byte tick.
			in.skipBytes(2);
		} catch (IOException e) {
			e.printStackTrace();
			// false means the tick is incomplete; fields read before the failure keep their new
			// values.
			return false;
		}
		return true;
	}

	public final void copyFrom(BodyBlock other) {
		time = other.time;
		price = other.price;
		volume = other.volume;
		openInterest = other.openInterest;
		direction = other.direction;
	}
}
