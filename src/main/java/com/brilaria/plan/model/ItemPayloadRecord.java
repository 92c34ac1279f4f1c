package com.brilaria.plan.model;

import java.io.DataOutputStream;

import com.base.PushRequest;

public final class ItemPayloadRecord extends PushRequest {
	public PacketHeader header;
	public PayloadBlock payload;

	/**
	 * Both header and payload must be set before write; header goes first.
	 */
	@Override
	public final void write(DataOutputStream out) {
		this.header.write(out);
		this.payload.write(out);
	}

}
