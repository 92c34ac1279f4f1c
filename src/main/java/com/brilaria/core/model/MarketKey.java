/*
 * Writes one market entry of a rank query: a byte kind, then a short market, three bytes in all.
 */
package com.brilaria.core.model;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One market of a rank request: the list kind and the market id (3 bytes).
 */
public final class MarketKey {
	public byte kind;
	public short market;

	public MarketKey() {
	}

	final void write(DataOutputStream out) throws IOException {
		out.writeByte(kind);
		out.writeShort(market);
	}
}
