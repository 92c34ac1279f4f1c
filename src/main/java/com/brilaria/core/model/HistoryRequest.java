/*
 * Writes a minute trend request, the header and then the query body. Both are allocated at
 * construction, so callers only set their fields before calling write.
 */
package com.brilaria.core.model;

import com.base.PushRequest;
import com.brilaria.plan.model.PacketHeader;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Minute trend request (command 152): the header, then the query. Built ready to fill.
 */
public final class HistoryRequest extends PushRequest {
	public PacketHeader header = new PacketHeader();
	public HistoryQuery body = new HistoryQuery();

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
