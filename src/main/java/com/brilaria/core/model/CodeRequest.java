/*
 * Builds and writes a quote-by-code request. The constructor allocates count items with
 * zero-filled code buffers; callers fill each type and code, set the header and call write. size
 * reports the body length that write produces after the header.
 */
package com.brilaria.core.model;

import com.base.PushRequest;
import com.brilaria.plan.model.Constants;
import com.brilaria.plan.model.PacketHeader;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Quotes by code (command 154): the header, then per code a short tag and the code bytes
 * (codeLength, zero-padded).
 */
public final class CodeRequest extends PushRequest {
	public PacketHeader header;
	public Item[] items;

	/** One code of the request. */
	public static final class Item {
		public short type;
		/**
		 * write sends the whole array, so a replacement must keep exactly codeLength bytes or
		 * size() no longer matches what is sent.
		 */
		public byte[] codes = new byte[Constants.codeLength];
	}

	public CodeRequest(int count) {
		items = new Item[count];
		for (int i = 0; i < count; i++) {
			items[i] = new Item();
		}
	}

	/** Body size in bytes. */
	public final int size() {
		// Each item is a 2-byte short plus codeLength code bytes; with 3 items and a codeLength
		// of, say, 6, this gives 3 * 8 = 24.
		return items.length * (2 + Constants.codeLength);
	}

	@Override
	public final void write(DataOutputStream out) {
		header.write(out);
		try {
			for (int i = 0; i < items.length; i++) {
				out.writeShort(items[i].type);
				out.write(items[i].codes);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
