/*
 * Writes a trading time plan request: the header, then each entry in array order, with no count
 * written between them.
 */
package com.brilaria.core.model;

import com.base.PushRequest;
import com.brilaria.plan.model.IntArrayRecord;
import com.brilaria.plan.model.PacketHeader;

import java.io.DataOutputStream;

/**
 * Trading time plan request (command 59): the header, then 20 bytes per requested id.
 */
public final class CodeListRequest extends PushRequest {
	public PacketHeader header;
	public IntArrayRecord[] entries;

	@Override
	public final void write(DataOutputStream out) {
		header.write(out);
		// entries must be non-null and every element filled; an empty array sends the header
		// alone.
		for (int i = 0; i < entries.length; i++) {
			entries[i].write(out);
		}
	}
}
