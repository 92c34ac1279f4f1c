/*
 * Writes a rank request: the header, then RankQuery.write with its fixed fields and markets. Both
 * must be set before write.
 */
package com.brilaria.core.model;

import com.base.PushRequest;
import com.brilaria.plan.model.PacketHeader;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Rank / sorted list request (command 53): the header, then the query.
 */
public final class RankRequest extends PushRequest {
	public PacketHeader header;
	public RankQuery query;

	@Override
	public final void write(DataOutputStream out) {
		header.write(out);
		try {
			query.write(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
