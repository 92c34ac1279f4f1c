/*
 * Parses a trading-time plan into SymbolType rules with new TradePair arrays, and finds the rule
 * for a kind of day by a linear scan that returns the first match.
 */
package com.brilaria.plan.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Trading-time plan of a group of contracts (reply 59): one rule (SymbolType) per kind of day.
 * Wire: int id | 8 reserved bytes | byte itemCount, then per rule int type | int open |
 * int close | short count | count x (short start, short end).
 */
public final class PlanAdjuster {
	public int id;
	public byte itemCount;
	public SymbolType[] types;

	public final boolean read(DataInputStream in) {
		try {
			id = in.readInt();
			in.skipBytes(8);
			itemCount = in.readByte();
			// The array is sized from the signed itemCount byte before any rule is read, so a read
			// that fails part way leaves the later slots null.
			types = new SymbolType[itemCount];
			for (int i = 0; i < itemCount; i++) {
				SymbolType rule = new SymbolType();
				rule.type = in.readInt();
				rule.open = in.readInt();
				rule.close = in.readInt();
				rule.count = in.readShort();
				rule.pairs = new TradePair[rule.count];
				for (int k = 0; k < rule.count; k++) {
					rule.pairs[k] = new TradePair();
					rule.pairs[k].start = in.readShort();
					rule.pairs[k].end = in.readShort();
				}
				types[i] = rule;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/** The rule for the given kind of day, or null when the plan has none for it. */
	public final SymbolType ruleFor(int dayType) {
		// types stays null until read gets past its allocation, so ruleFor is called only after
		// read.
		for (int i = 0; i < types.length; i++) {
			// Duplicate types resolve to the first one in wire order.
			if (types[i].type == dayType) {
				return types[i];
			}
		}
		return null;
	}
}
