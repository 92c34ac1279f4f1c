/*
 * Reads one trend minute from a data stream field by field in wire order, and copies another
 * point's values into this one.
 */
package com.brilaria.plan.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One minute of the trend (reply 152), 18 bytes: short minute | float price |
 * float averagePrice | int volume | float ratio.
 */
public final class TrendPoint {
	public short minute;
	public float price;
	public float averagePrice;
	public long volume;
	public float ratio;

	public final boolean read(DataInputStream in) {
		// On an IOException the stack trace is printed and false returned; fields read before the
		// failure keep their new values.
		try {
			minute = in.readShort();
			price = in.readFloat();
			averagePrice = in.readFloat();
			volume = in.readInt();
			ratio = in.readFloat();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public final void copyFrom(TrendPoint other) {
		minute = other.minute;
		price = other.price;
		averagePrice = other.averagePrice;
		volume = other.volume;
		ratio = other.ratio;
	}
}
