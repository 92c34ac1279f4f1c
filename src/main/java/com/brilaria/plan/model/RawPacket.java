/*
 * Writes a header and then an optional raw body. The header must be assigned before write, and a
 * failure while writing the body is printed, not thrown.
 */
package com.brilaria.plan.model;

import com.base.PushRequest;

import java.io.DataOutputStream;
import java.io.IOException;

public final class RawPacket extends PushRequest {
	public PacketHeader header;
	public byte[] body;

	public RawPacket() {
	}

	@Override
	public final void write(DataOutputStream out) {
		header.write(out);
		try {
			if (body != null) {
				out.write(body);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
