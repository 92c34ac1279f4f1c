/*
 * Writes a one-byte item count, a fixed-size padding block, and then that many items. total is
 * never written.
 */
package com.brilaria.plan.model;

import java.io.DataOutputStream;
import java.io.IOException;

import com.base.PushRequest;

public final class ListRecord extends PushRequest {
	public int total;
	public byte size;
	public byte[] padding;
	public ItemRecord[] items;

	public ListRecord() {
		total = 0;
		size = 0;
		padding = new byte[Constants.DATA_SIZE];
		items = null;
	}

	@Override
	public final void write(DataOutputStream o) {
		try {
			o.writeByte(size);
			o.write(this.padding);

			// size is a signed byte, so a value above 127 reads as negative and writes no items.
			// items starts null, so it must hold at least size elements before size becomes
			// positive.
			if (size > 0) {
				for (int i = 0; i < size; ++i) {
					this.items[i].write(o);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
