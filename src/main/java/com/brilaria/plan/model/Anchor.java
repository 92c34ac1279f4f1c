/*
 * Reads one order book level from a DataInputStream: a float price, then an int volume, 8 bytes in
 * all.
 */
package com.brilaria.plan.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One order book level: price and volume, 8 bytes on the wire.
 */
public final class Anchor {
	public float price;
	public int volume;

	public final void read(DataInputStream in) throws IOException {
		this.price = in.readFloat();
		this.volume = in.readInt();
	}
}
