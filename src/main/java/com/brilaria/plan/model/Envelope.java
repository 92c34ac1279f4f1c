/*
 * Writes a push server message as the 32-byte MessageHeader followed by the body bytes as given;
 * header.length is not computed here.
 */
package com.brilaria.plan.model;

import java.io.DataOutputStream;
import java.io.IOException;

import com.base.PushRequest;

/**
 * A push server message: header, then the body.
 */
public final class Envelope extends PushRequest {
	public MessageHeader header;
	public byte[] body;

	@Override
	public final void write(DataOutputStream out) {
		try {
			header.write(out);
			out.write(body);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
