/*
 * Writes a code search request: after the header and the kind, the key data is padded or cut to
 * one fixed-length field.
 */
package com.brilaria.core.model;

import com.base.PushRequest;
import com.brilaria.plan.model.Constants;
import com.brilaria.plan.model.PacketHeader;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Code search by key (command 58): the header, the search kind, then the key bytes
 * zero-padded to itemSize + keySize + valueSize.
 */
public final class QueryRequest extends PushRequest {
	public PacketHeader header;
	public short kind;
	public byte[] data;

	@Override
	public final void write(DataOutputStream out) {
		header.write(out);
		try {
			out.writeShort(kind);
			// The field starts zero-filled, so short data is padded and long data cut, and data
			// must be non-null; for example, 5 bytes in a 20-byte field leave 15 zeros.
			byte[] field = new byte[Constants.itemSize + Constants.keySize + Constants.valueSize];
			System.arraycopy(data, 0, field, 0, Math.min(data.length, field.length));
			out.write(field);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
