/*
 * Writes a packet header followed by a point record. Both are created when the fields are
 * initialized, so neither is null at write.
 */
package com.brilaria.plan.model;

import java.io.DataOutputStream;

import com.base.PushRequest;

public final class PairRecord extends PushRequest {

	public PacketHeader header = new PacketHeader();
	public PointRecord point = new PointRecord();

	@Override
	public final void write(DataOutputStream out) {
		this.header.write(out);
		this.point.write(out);
	}
}
