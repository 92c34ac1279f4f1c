/*
 * Writes one request entry to a data stream: the mode short first, then the message, in that fixed
 * order.
 */
package com.brilaria.plan.model;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One contract of a quote request: short mode, then the PlanMessage (itemSize + 4 bytes).
 */
public final class RequestItem {
	public PlanMessage message = new PlanMessage();
	public short mode;

	public final void write(DataOutputStream out) {
		try {
			out.writeShort(mode);
			message.write(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
