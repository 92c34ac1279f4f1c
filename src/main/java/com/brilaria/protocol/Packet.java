/*
 * Network packet made of a header and an optional body; write sends the header fields first, then
 * the raw body bytes when body is non-null.
 */
package com.brilaria.protocol;

import com.base.PushRequest;

import java.io.DataOutputStream;
import java.io.IOException;

public final class Packet extends PushRequest {
	public PacketHeader header;
	public byte[] body;
	
	@Override
	public final void write(DataOutputStream out) {
		this.header.write(out);
		try {
			if (this.body != null) {
				out.write(this.body);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
