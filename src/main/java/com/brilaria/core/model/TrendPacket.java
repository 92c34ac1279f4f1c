/*
 * Writes a tick detail request: the header, then TrendRequest.write with the contract and five
 * shorts. Both fields must be set before write.
 */
package com.brilaria.core.model;

import com.base.PushRequest;
import com.brilaria.plan.model.PacketHeader;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Tick detail request (command 151): the header, then the query.
 */
public final class TrendPacket extends PushRequest {
	public PacketHeader header;
	public TrendRequest body;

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
