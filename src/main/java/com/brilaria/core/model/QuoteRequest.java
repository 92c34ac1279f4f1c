/*
 * Writes a quote snapshot request: the header, then each RequestItem in array order with no count
 * between them. items must be non-null.
 */
package com.brilaria.core.model;

import com.base.PushRequest;
import com.brilaria.plan.model.PacketHeader;
import com.brilaria.plan.model.RequestItem;

import java.io.DataOutputStream;

/**
 * Quote snapshot request (command 200): the header, then one item per contract.
 */
public final class QuoteRequest extends PushRequest {
	public PacketHeader header;
	public RequestItem[] items;

	@Override
	public final void write(DataOutputStream out) {
		header.write(out);
		for (int i = 0; i < items.length; i++) {
			items[i].write(out);
		}
	}
}
