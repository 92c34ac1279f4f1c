/*
 * Reads one quote row of a code reply: the KLine part through KLine.read, then the settlement,
 * open interest and amount fields.
 */
package com.brilaria.core.model;

import com.brilaria.plan.model.KLine;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One quote row of a code reply (154): the KLine record, then previous settle and settle
 * (floats), open interest and previous open interest (ints) and the amount (float); KLine.size()
 * + 20 bytes.
 */
public final class RawHoldingEntry {
	/**
	 * quote is allocated up front and read fills it in place, so each call to read overwrites the
	 * same KLine.
	 */
	public KLine quote = new KLine();
	public float preSettle;
	public float settle;
	public int openInterest;
	public int preOpenInterest;
	public float amount;

	public RawHoldingEntry() {
	}

	public final void read(DataInputStream in) {
		try {
			quote.read(in);
			preSettle = in.readFloat();
			settle = in.readFloat();
			openInterest = in.readInt();
			preOpenInterest = in.readInt();
			amount = in.readFloat();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
