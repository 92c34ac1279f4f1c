/*
 * Writes a keep-alive packet: the header, then the client id as a 4-byte big-endian int. header
 * must be set first.
 */
package com.brilaria.core.model;

import com.base.PushRequest;
import com.brilaria.plan.model.PacketHeader;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Keep-alive (command 1): the header, then the client id.
 */
public final class KeepAliveRequest extends PushRequest {
	public PacketHeader header;
	public int clientId;

	@Override
	public final void write(DataOutputStream out) {
		header.write(out);
		try {
			out.writeInt(clientId);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
