/*
 * Decodes one object entry from a stream in a fixed order that mixes shorts, ints, floats
 * converted through BitDecoder, and three fixed-size byte blocks. The read order differs from the
 * field declaration order: rawTag comes first, and speed sits between posY and offsetX. Any change
 * must follow the read sequence, not the field list. One entry consumes 53 bytes plus CODE_SIZE,
 * PAYLOAD_SIZE and DATA_SIZE.
 */
package com.brilaria.plan.model;

import java.io.DataInputStream;
import java.io.IOException;

public final class ObjectRecord {
	public short groupId;
	public short subId;
	public float posX;
	public float posY;
	public float offsetX;
	public float offsetY;
	public short widthShort;
	public short heightShort;
	public int startTick;
	public int endTick;
	public byte kindByte;
	public float weight;
	private short rawTag;
	private float speed;
	private float rate;
	public short mode;
	private float limit;
	public byte[] codeBytes;
	private byte[] extraBuf;
	public byte[] dataBuf;

	public ObjectRecord() {
		// The three buffers are allocated once and filled in place by readFully. Each read
		// consumes exactly their lengths and reuses the same arrays.
		codeBytes = new byte[Constants.CODE_SIZE];
		extraBuf = new byte[Constants.PAYLOAD_SIZE];
		dataBuf = new byte[Constants.DATA_SIZE];
	}

	public final boolean read(DataInputStream in) {
		// One decoder serves all eight float fields, so set must come before each asFloat.
		BitDecoder bd = new BitDecoder();
		try {
			this.rawTag = in.readShort();
			this.groupId = in.readShort();
			this.subId = in.readShort();
			// readFully waits until the buffer is full and throws EOFException, an IOException, if
			// the stream ends first.
			in.readFully(this.codeBytes);
			bd.set(in.readInt());
			this.posX = bd.asFloat();
			bd.set(in.readInt());
			this.posY = bd.asFloat();
			bd.set(in.readInt());
			this.speed = bd.asFloat();
			bd.set(in.readInt());
			this.offsetX = bd.asFloat();
			bd.set(in.readInt());
			this.offsetY = bd.asFloat();
			bd.set(in.readInt());
			this.rate = bd.asFloat();
			this.mode = in.readShort();
			this.widthShort = in.readShort();
			this.heightShort = in.readShort();
			this.startTick = in.readInt();
			this.endTick = in.readInt();
			this.kindByte = in.readByte();
			in.readFully(this.extraBuf);
			in.readFully(this.dataBuf);
			bd.set(in.readInt());
			this.weight = bd.asFloat();
			bd.set(in.readInt());
			this.limit = bd.asFloat();
		} catch (IOException ex) {
			ex.printStackTrace();
			// Fields read before the failure keep their new values.
			return false;
		}
		return true;
	}
}
