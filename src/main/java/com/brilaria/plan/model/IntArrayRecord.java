/*
 * Writes total as an int, then each element of a private four-element array, 20 bytes in all.
 */
package com.brilaria.plan.model;

import java.io.DataOutputStream;

import com.base.PushRequest;

public final class IntArrayRecord extends PushRequest {
	public int total;
	private int[] values;

	public IntArrayRecord() {
		total = 0;
		values = new int[4];
	}

	@Override
	public final void write(DataOutputStream o) {
		try {
			o.writeInt(total);

			int n = this.values.length;
			int i = 0;
			while (i < n) {
				o.writeInt(this.values[i]);
				++i;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
