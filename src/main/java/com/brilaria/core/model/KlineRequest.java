/*
 * Writes a K-line request: the header first, then KlineRequestBody.write. Both fields must be
 * non-null before write is called.
 */
package com.brilaria.core.model;

import com.base.PushRequest;
import com.brilaria.plan.model.PacketHeader;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * K-line request (command 150): the header, then the query body.
 */
public final class KlineRequest extends PushRequest {
	public PacketHeader header;
	public KlineRequestBody body;

	@Override
	public final void write(DataOutputStream out) {
		header.write(out);
		try {
			body.write(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
