/*
 * Serializes a packet header followed by every entry in array order, with no entry count written
 * between them.
 */
package com.brilaria.plan.model;

import java.io.DataOutputStream;

import com.base.PushRequest;

public final class ArrayRecord extends PushRequest {
	public PacketHeader header;
	public RequestItem[] entries;

	@Override
	public final void write(DataOutputStream o) {
		this.header.write(o);
		int n = this.entries.length;
		int i = 0;
		while (i < n) {
			this.entries[i].write(o);
			i++;
		}
	}
}
