package com.brilaria.core.model;

import com.base.PushRequest;
import com.brilaria.plan.model.PacketHeader;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Deal info request (command 56): the header, then four zero bytes.
 */
public final class DealRequest extends PushRequest {
	public PacketHeader header;

	@Override
	public final void write(DataOutputStream out) {
		header.write(out);
		try {
			out.writeInt(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
