/*
 * Reads one variable-length tick record and uses its size prefix to skip any trailing bytes it
 * does not parse.
 */
package com.brilaria.plan.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One tick of a contract (reply 153, protocol version 2 and below). Wire: short size (whole
 * record) | PlanMessage key, present only when format is 1 (otherwise the record belongs to the
 * contract passed in) | int time | float price | int volume | int currentVolume | int holdVolume.
 */
public final class HistoryPoint {
	public Info info = new Info();
	public int time;
	public float price;
	public int volume;
	public int currentVolume;
	public int holdVolume;

	public static final class Info {
		public short size;
		public PlanMessage symbolA;
		public KLine symbolB;
	}

	public final void read(DataInputStream in, int format, KLine kline) {
		try {
			// used counts the parsed bytes: 2 for size plus 20 for the five int and float fields;
			// format 1 adds the 18-byte key, giving 40.
			int used = 2 + 20;
			info.size = in.readShort();
			if (format == 1) {
				info.symbolA = new PlanMessage();
				info.symbolA.read(in);
				used += 2 + Constants.CODE_SIZE;
			} else {
				info.symbolB = kline;
			}
			time = in.readInt();
			price = in.readFloat();
			volume = in.readInt();
			currentVolume = in.readInt();
			holdVolume = in.readInt();
			// Example: size 44 with format 1 skips 4 trailing bytes and leaves the stream on the
			// next record.
			in.skipBytes(info.size - used);
		} catch (IOException e) {
			e.printStackTrace();
			// size 0 marks a record whose read failed.
			info.size = 0;
		}
	}
}
