/*
 * Writes the rank query body. RankRequest calls the package-private write after its header.
 */
package com.brilaria.core.model;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Rank query: sort type and order, first row, row count, option, field count and the
 * markets; 13 fixed bytes (four of them reserved) and 3 bytes per market.
 */
public final class RankQuery {
	public byte sortType;
	public byte sortOrder;
	public short start;
	public short count;
	public byte option;
	public byte fieldCount;
	public byte marketCount;
	public MarketKey[] markets;

	public RankQuery() {
	}

	final void write(DataOutputStream out) throws IOException {
		out.writeByte(sortType);
		out.writeByte(sortOrder);
		out.writeShort(start);
		out.writeShort(count);
		out.writeByte(option);
		out.writeByte(fieldCount);
		out.writeByte(marketCount);
		// The four reserved bytes go out as one zero int, after the market count and before the
		// markets.
		out.writeInt(0);
		// The loop runs marketCount times, not markets.length times, so the array must hold at
		// least that many entries.
		for (int i = 0; i < marketCount; i++) {
			markets[i].write(out);
		}
	}
}
