/*
 * Holds two bytes that read and write move to and from a stream in the same order, valueA then
 * valueB.
 */
package com.brilaria.plan.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.base.PushRequest;

public final class ByteRecord extends PushRequest {
	public byte valueA;
	public byte valueB;

	public ByteRecord() {
	}

	public final void read(DataInputStream dataIn) {
		try {
			this.valueA = dataIn.readByte();
			this.valueB = dataIn.readByte();
		} catch (IOException e) {
			// When a read fails, the trace is printed and any byte read before the failure keeps
			// its new value.
			e.printStackTrace();
		}
	}

	@Override
	public final void write(DataOutputStream dataOut) {
		try {
			dataOut.writeByte(this.valueA);
			dataOut.writeByte(this.valueB);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
