/*
 * Writes a header record followed by a raw byte body. A null body writes only the header.
 */
package com.brilaria.plan.model;

import java.io.DataOutputStream;
import java.io.IOException;

import com.base.PushRequest;

public final class BlobRecord extends PushRequest {
	public HeaderRecord header;
	public byte[] body;

	@Override
	public final void write(DataOutputStream o) {
		this.header.write(o);
		try {
			// A failed body write is printed and swallowed, so the caller gets no error.
			if (this.body != null)
				o.write(this.body);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public BlobRecord() {
	}
}
