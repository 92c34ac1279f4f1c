package com.brilaria.plan.model;

import java.io.DataOutputStream;

import com.base.PushRequest;
import com.brilaria.core.model.LoginBody;

public final class ItemPayloadRecord extends PushRequest {
	public PacketHeader header;
	public LoginBody body;

	/**
	 * Both header and body must be set before write; header goes first.
	 */
	@Override
	public final void write(DataOutputStream out) {
		this.header.write(out);
		this.body.write(out);
	}

}
