/*
 * Writes a market contract list request: the header, then the market id as a 2-byte short. header
 * must be set before write.
 */
package com.brilaria.core.model;

import com.base.PushRequest;
import com.brilaria.plan.model.PacketHeader;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Contract list of one market (command 50): the header, then the market id.
 */
public final class MarketRequest extends PushRequest {
	public PacketHeader header;
	public short market;

	@Override
	public final void write(DataOutputStream out) {
		header.write(out);
		try {
			out.writeShort(market);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
