/*
 * Writes a packet header followed by a fixed-size payload buffer.
 */
package com.brilaria.plan.model;

import java.io.DataOutputStream;
import java.io.IOException;

import com.base.PushRequest;

public final class DataRecord extends PushRequest {
	public PacketHeader header;
	public byte[] payload;

	public DataRecord() {
		// write emits the whole array, so the payload on the wire is this array's length unless
		// the field is reassigned.
		payload = new byte[Constants.PAYLOAD_SIZE];
	}

	@Override
	public final void write(DataOutputStream o) {
		// The constructor leaves header null, so it must be set before write.
		this.header.write(o);

		try {
			o.write(payload);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
