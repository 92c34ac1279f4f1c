/*
 * Writes a request without parameters: the header, then a 4-byte zero int as the body. Only header
 * needs setting.
 */
package com.brilaria.core.model;

import com.base.PushRequest;
import com.brilaria.plan.model.PacketHeader;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A request without parameters (commands 4, 56 and 57): the header, then four zero bytes.
 */
public final class SimpleRequest extends PushRequest {
	public PacketHeader header;

	@Override
	public final void write(DataOutputStream out) {
		header.write(out);
		try {
			// The body is always these four zero bytes, whatever command the header carries.
			out.writeInt(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
