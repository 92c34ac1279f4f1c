/*
 * Reads a short count, then that many WarnOrder records into a new array, each through
 * WarnOrder.read.
 */
package com.brilaria.core.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reply 551 (warning order added): a short count, then that many orders.
 */
public final class WarnReply {
	public WarnOrder[] orders;

	public WarnReply() {
	}

	public final void read(DataInputStream in) {
		try {
			int count = in.readShort();
			orders = new WarnOrder[count];
			for (int i = 0; i < count; i++) {
				orders[i] = new WarnOrder();
				// The orders sit back to back, so each read must consume exactly one order for the
				// next one to line up.
				orders[i].read(in);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
