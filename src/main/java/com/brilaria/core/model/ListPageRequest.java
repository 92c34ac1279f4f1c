/*
 * Writes a market list page request: the header, then the 9 bytes from HistoryParams.write. Both
 * header and params must be set.
 */
package com.brilaria.core.model;

import com.base.PushRequest;
import com.brilaria.plan.model.PacketHeader;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Market list page request (command 52): the header, then the page query.
 */
public final class ListPageRequest extends PushRequest {
	public PacketHeader header;
	public HistoryParams params;

	@Override
	public final void write(DataOutputStream out) {
		header.write(out);
		try {
			params.write(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
