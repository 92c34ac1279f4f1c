/*
 * Serialises a header followed by each segment in array order. The constructor leaves every slot
 * null, so all slots must be filled before write.
 */
package com.brilaria.plan.model;

import com.base.PushRequest;

import java.io.DataOutputStream;

public final class ArrayPacket extends PushRequest {
	public PacketHeader header;
	public Segment[] items;

	public ArrayPacket(int size) {
		header = new PacketHeader();
		items = new Segment[size];
	}

	@Override
	public final void write(DataOutputStream out) {
		header.write(out);
		for (int i = 0; i < this.items.length; ++i) {
			items[i].write(out);
		}
	}
}
