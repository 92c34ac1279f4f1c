/*
 * Serializes request 153: the packet header, then the code and count bytes from body, then each
 * contract key in plans order.
 */
package com.brilaria.plan.model;

import java.io.DataOutputStream;
import java.io.IOException;

import com.base.PushRequest;

/**
 * Request 153: header, byte code, byte count, then the contracts (PlanMessage each).
 */
public final class BatchRequest extends PushRequest {
	public PacketHeader header;
	public Body body = new Body();
	public PlanMessage[] plans;

	public static final class Body {
		public byte code;
		public byte count;
	}

	@Override
	public final void write(DataOutputStream out) {
		header.write(out);
		try {
			out.writeByte(body.code);
			out.writeByte(body.count);
			// plans.length decides how many keys are written; body.count goes out as set, so the
			// caller keeps the two equal.
			for (int i = 0; i < plans.length; i++) {
				plans[i].write(out);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
