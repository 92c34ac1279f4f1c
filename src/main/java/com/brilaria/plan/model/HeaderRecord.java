/*
 * Holds a fixed-layout header of nine fields. write and read handle them in the same order, with
 * multi-byte values high byte first as DataOutputStream and DataInputStream use them.
 */
package com.brilaria.plan.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.base.PushRequest;

public final class HeaderRecord extends PushRequest {
	private byte magic;
	private byte version;
	public int countA;
	public int countB;
	public short shortValue;
	private int crc;
	public byte byteValue;
	private byte tag;
	private int checksum;

	public HeaderRecord() {
		// Only magic and version get defaults. Every other field is zero until it is set, and read
		// overwrites all nine.
		magic = (byte) 35;
		version = (byte) 3;
	}

	@Override
	public final void write(DataOutputStream dataOut) {
		try {
			// Emits 22 bytes: 1+1+4+4+2+4+1+1+4. crc and checksum are private and only read
			// changes them, so write sends zero or the last values read.
			dataOut.writeByte(this.magic);
			dataOut.writeByte(this.version);
			dataOut.writeInt(this.countA);
			dataOut.writeInt(this.countB);
			dataOut.writeShort(this.shortValue);
			dataOut.writeInt(this.crc);
			dataOut.writeByte(this.byteValue);
			dataOut.writeByte(tag);
			dataOut.writeInt(this.checksum);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final boolean read(DataInputStream dataIn) {
		try {
			// Returns true even when the stream ends early. Fields read before the failure keep
			// their new values, and the rest keep their old ones.
			this.magic = dataIn.readByte();
			this.version = dataIn.readByte();
			this.countA = dataIn.readInt();
			this.countB = dataIn.readInt();
			this.shortValue = dataIn.readShort();
			this.crc = dataIn.readInt();
			this.byteValue = dataIn.readByte();
			this.tag = dataIn.readByte();
			this.checksum = dataIn.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
}
