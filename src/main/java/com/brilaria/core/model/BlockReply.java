/*
 * Reads the fixed 18-byte head of a warning list reply, keeping the kind and the row count and
 * discarding the rest.
 */
package com.brilaria.core.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Head of the warning list reply (command 550), 18 bytes: short kind (1 blocks, 2 alerts), int
 * row count, then 12 reserved bytes.
 */
public final class BlockReply {
	public short kind;
	public int count;

	public BlockReply() {
	}

	public final void read(DataInputStream in) {
		try {
			kind = in.readShort();
			count = in.readInt();
			// Skipping the 12 reserved bytes leaves the stream positioned at the first row that
			// follows.
			in.skipBytes(12);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
