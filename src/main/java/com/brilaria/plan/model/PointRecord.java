/*
 * Writes a record header, then two short coordinates, a flags byte and a mode byte.
 */
package com.brilaria.plan.model;

import java.io.DataOutputStream;
import java.io.IOException;

import com.base.PushRequest;

public final class PointRecord extends PushRequest {
	public RecordHeader header;
	public short posX;
	public short posY;
	public byte flags;
	public byte mode;

	public PointRecord() {
		header = new RecordHeader();
		flags = 0;
		mode = 0;
	}

	@Override
	public final void write(DataOutputStream o) {
		try {
			this.header.write(o);
			// After the header, the point adds 6 bytes: two 2-byte shorts and two single bytes.
			o.writeShort(this.posX);
			o.writeShort(this.posY);
			o.writeByte(this.flags);
			o.writeByte(this.mode);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
