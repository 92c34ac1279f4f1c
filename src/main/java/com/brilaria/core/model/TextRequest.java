/*
 * Writes a text-table request: the header, then body exactly as given with no length prefix. body
 * must be non-null.
 */
package com.brilaria.core.model;

import com.base.PushRequest;
import com.brilaria.plan.model.PacketHeader;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A text-table request (commands 1001 and 1002): the header, then the encoded table text.
 */
public final class TextRequest extends PushRequest {
	public PacketHeader header;
	public byte[] body;

	@Override
	public final void write(DataOutputStream out) {
		header.write(out);
		try {
			out.write(body);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
