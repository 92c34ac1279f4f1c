/*
 * Reads a quote login reply in one pass: two ints, then two counted lists, each sized by a short
 * read just before it. Elements are created and filled in order, so the stream must start at the
 * reply body.
 */
package com.brilaria.core.model;

import com.brilaria.plan.model.ByteBlock;
import com.brilaria.plan.model.Contract;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Quote login reply (command 2): int server version, int session id, short contract count and
 * the contracts (Contract.read), then short tab count and the tabs (ByteBlock each).
 */
public final class SessionInfo {
	public int version;
	public int sessionId;
	public Contract[] contracts;
	public ByteBlock[] records;

	public SessionInfo() {
	}

	public final void read(DataInputStream in) {
		try {
			version = in.readInt();
			sessionId = in.readInt();
			// The short count sizes the array directly; a negative count makes the allocation
			// throw NegativeArraySizeException.
			contracts = new Contract[in.readShort()];
			for (int i = 0; i < contracts.length; i++) {
				contracts[i] = new Contract();
				contracts[i].read(in);
			}
			records = new ByteBlock[in.readShort()];
			for (int i = 0; i < records.length; i++) {
				records[i] = new ByteBlock();
				records[i].read(in);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
