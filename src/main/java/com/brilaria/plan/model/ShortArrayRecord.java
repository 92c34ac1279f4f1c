/*
 * Writes a packet header, wordA, four ints, and then wordB as a count followed by wordB shorts.
 */
package com.brilaria.plan.model;

import java.io.DataOutputStream;
import java.io.IOException;

import com.base.PushRequest;

public final class ShortArrayRecord extends PushRequest {
	public PacketHeader header;
	public short wordA;
	public short wordB;
	private int[] ints;
	public short[] shorts;

	public ShortArrayRecord() {
		ints = new int[4];
		// wordB is still 0 here, so shorts starts empty. write reads shorts up to index wordB-1,
		// so the array needs at least wordB elements once wordB is set.
		shorts = new short[wordB];
	}

	@Override
	public final void write(DataOutputStream o) {
		this.header.write(o);
		try {
			o.writeShort(this.wordA);

			for (int i1 = 0; i1 < 4; i1++) {
				o.writeInt(this.ints[i1]);
			}

			o.writeShort(this.wordB);
			// A zero or negative wordB writes only the count itself.
			if (this.wordB > 0) {
				for (int i = 0; i < this.wordB; i++) {
					o.writeShort(this.shorts[i]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
