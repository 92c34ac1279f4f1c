/*
 * A fixed-capacity array of PlanMessage, filled in runs. Each run is recorded under an int key
 * with its start and end offsets, so getItemsByKey can copy the run back out. Buckets are created
 * by QuoteStore.put, which appends straight away, so the array exists before getCapacity is used.
 */
package com.market.cache;

import com.brilaria.plan.model.PlanMessage;

import java.util.Vector;

public final class QuoteBucket {
	private QuoteStore owner;

	private int id;
	private byte type;
	private int size;
	private PlanMessage[] items;
	private Vector keys;
	private Vector starts;
	private Vector ends;

	public QuoteBucket(QuoteStore tmpstore) {
		owner = tmpstore;
		id = 0;
		type = 0;
		size = 0;
		items = null;
		keys = null;
		starts = null;
		ends = null;
	}

	public final byte getType() {
		return type;
	}

	public final void setType(byte type) {
		this.type = type;
	}

	public final void setId(int i) {
		id = i;
	}

	/**
	 * The capacity j only takes effect on the first call, which allocates the array. The arguments
	 * i and k place the run at offset i*k. For example, with k = 20 and size = 60, i = 2 moves the
	 * write point back to 40, and 20 messages then fill 40..59. A run that would pass the capacity
	 * is dropped without a record.
	 */
	public final void append(PlanMessage[] messages, int i, int j, int k) {
		if (items == null) {
			items = new PlanMessage[j];
			keys = new Vector();
			starts = new Vector();
			ends = new Vector();
		}
		int l = messages.length;
		if (i * k <= size)
			size = i * k;
		if (size + l <= j) {
			starts.addElement(new Integer(size));
			System.arraycopy(messages, 0, items, size, l);
			keys.addElement(new Integer(i));
			size = size + l;
			ends.addElement(new Integer(size));
		}
	}

	public final int getCapacity() {
		return items.length;
	}

	/**
	 * Returns a copy of the first run stored under key i, or null if there is no such run or
	 * nothing has been appended.
	 */
	public final PlanMessage[] getItemsByKey(int i) {
		if (keys != null) {
			int j = keys.size();
			int k = -1;
			for (int j1 = 0; j1 < j; j1++) {
				int i2 = ((Integer) keys.elementAt(j1)).intValue();
				if (i2 != i)
					continue;
				k = j1;
				break;
			}

			if (k < 0)
				return null;
			int l = ((Integer) starts.elementAt(k)).intValue();
			int i1 = ((Integer) ends.elementAt(k)).intValue();
			PlanMessage messages[] = new PlanMessage[i1 - l];
			for (int l1 = 0; l < i1; l++) {
				messages[l1] = items[l];
				l1++;
			}

			return messages;
		} else {
			return null;
		}
	}

	public final int getId() {
		return id;
	}
}
