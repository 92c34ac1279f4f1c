/*
 * Decodes one variable-length record from a stream: a fixed prefix, then a flags word whose set
 * bits choose which optional fields follow. read tallies the bytes it consumes in readOffset. It
 * then skips the bytes between that tally and the record's declared length. copyFrom duplicates
 * another record's decoded values into this one.
 */
package com.brilaria.plan.model;

import java.io.DataInputStream;
import java.io.IOException;

public final class EntryRecord {
	public short length;
	public PlanMessage transform;
	public byte type;
	public int flags, serial;
	private short extraSize;
	public float posX, posY, posZ, rotX, rotY, rotZ, scale;
	public long timeA, timeB, colorA, colorB;
	public float weightA, alphaA, alphaB, depth;
	public byte anchorCount;
	public Anchor[] leftAnchors, rightAnchors;
	private int readOffset;

	public EntryRecord() {
		transform = new PlanMessage();
		flags     = 0;
		readOffset = 0;
	}

	/**
	 * Copies every decoded value except readOffset. The anchor arrays are assigned by reference,
	 * so both records then share the same Anchor objects.
	 */
	public final void copyFrom(EntryRecord src) {
		length       = src.length;
		transform.copyFrom(src.transform);
		type         = src.type;
		flags        = src.flags;
		serial       = src.serial;
		extraSize    = src.extraSize;
		posX         = src.posX;
		posY         = src.posY;
		posZ         = src.posZ;
		rotX         = src.rotX;
		rotY         = src.rotY;
		rotZ         = src.rotZ;
		scale        = src.scale;
		timeA        = src.timeA;
		timeB        = src.timeB;
		weightA      = src.weightA;
		alphaA       = src.alphaA;
		alphaB       = src.alphaB;
		depth        = src.depth;
		anchorCount  = src.anchorCount;
		leftAnchors  = src.leftAnchors;
		rightAnchors = src.rightAnchors;
		colorA       = src.colorA;
		colorB       = src.colorB;
	}

	/**
	 * Returns false if an IOException occurs, leaving the stream at the point of failure. Fields
	 * whose flag bit is clear are not reset, so a reused record keeps their previous values.
	 */
	public final boolean read(DataInputStream in) {
		boolean ok = true;
		try {
			BitDecoder dec = new BitDecoder();
			length = in.readShort();
			transform.read(in);
			type = in.readByte();
			flags = in.readInt();
			// The tally starts from this fixed base. Each optional field below adds the byte count
			// the code assigns it, and the total is compared with length at the end.
			readOffset = Constants.HEADER_SIZE + 2 + 7;
			// Each set bit in flags marks an optional field present in the stream.
			if ((flags & 1) == 1) {
				// Bits are tested from lowest to highest, which is also the order the fields must
				// appear in the stream. For example, flags 5 (1 + 4) reads serial, then posX, and
				// adds 8 to the tally.
				serial = in.readInt();
				readOffset += 4;
			}
			if ((flags & 2) == 2) {
				extraSize = in.readShort();
				readOffset += 2;
			}
			if ((flags & 4) == 4) {
				// Each four-byte field is passed through the decoder and read back as a float or a
				// long, depending on the field.
				dec.set(in.readInt());
				posX = dec.asFloat();
				readOffset += 4;
			}
			if ((flags & 8) == 8) {
				dec.set(in.readInt());
				posY = dec.asFloat();
				readOffset += 4;
			}
			if ((flags & 16) == 16) {
				dec.set(in.readInt());
				posZ = dec.asFloat();
				readOffset += 4;
			}
			if ((flags & 32) == 32) {
				dec.set(in.readInt());
				rotX = dec.asFloat();
				readOffset += 4;
			}
			if ((flags & 64) == 64) {
				dec.set(in.readInt());
				rotY = dec.asFloat();
				readOffset += 4;
			}
			if ((flags & 128) == 128) {
				dec.set(in.readInt());
				rotZ = dec.asFloat();
				readOffset += 4;
			}
			if ((flags & 256) == 256) {
				dec.set(in.readInt());
				scale = dec.asFloat();
				readOffset += 4;
			}
			if ((flags & 512) == 512) {
				dec.set(in.readInt());
				timeA = dec.asLong();
				readOffset += 4;
			}
			if ((flags & 1024) == 1024) {
				dec.set(in.readInt());
				timeB = dec.asLong();
				readOffset += 4;
			}
			if ((flags & 2048) == 2048) {
				dec.set(in.readInt());
				weightA = dec.asLong();
				readOffset += 4;
			}
			if ((flags & 4096) == 4096) {
				dec.set(in.readInt());
				colorA = dec.asLong();
				readOffset += 4;
			}
			if ((flags & 8192) == 8192) {
				dec.set(in.readInt());
				colorB = dec.asLong();
				readOffset += 4;
			}
			if ((flags & 16384) == 16384) {
				dec.set(in.readInt());
				alphaA = dec.asLong();
				readOffset += 4;
			}
			if ((flags & 32768) == 32768) {
				dec.set(in.readInt());
				alphaB = dec.asLong();
				readOffset += 4;
			}
			if ((flags & 65536) == 65536) {
				dec.set(in.readInt());
				depth = dec.asFloat();
				readOffset += 4;
			}
			if ((flags & 131072) == 131072) {
				anchorCount = in.readByte();
				readOffset += 1;
				// Low nibble holds the left count, high nibble the right count.
				int leftCount  = (anchorCount & 15);
				// For example, a count byte of 0x23 gives 3 left and 2 right anchors, and the
				// tally adds 1 plus 8 per anchor, 41 in all. Masking with 15 after the shift keeps
				// the count in 0..15 even when the byte is negative.
				int rightCount = (anchorCount >> 4 & 15);
				leftAnchors = new Anchor[leftCount];
				for (int i = 0; i < leftCount; ++i) {
					leftAnchors[i] = new Anchor();
					leftAnchors[i].read(in);
					readOffset += 8;
				}
				rightAnchors = new Anchor[rightCount];
				for (int i = 0; i < rightCount; ++i) {
					rightAnchors[i] = new Anchor();
					rightAnchors[i].read(in);
					readOffset += 8;
				}
			}
			// Skip any trailing bytes not covered by the known fields.
			int remaining = length - readOffset;
			// When the tally equals or exceeds length, remaining is zero or negative and nothing
			// is skipped.
			for (int i = 0; i < remaining; ++i) {
				in.readByte();
			}
		} catch (IOException e) {
			e.printStackTrace();
			ok = false;
		}
		return ok;
	}
}
