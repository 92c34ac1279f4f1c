/*
 * Reads and copies the fixed-size static record of a contract; matches compares only the contract
 * key, not the name, code or decimals.
 */
package com.brilaria.plan.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Static record of one contract: key, name (UTF-16LE), trade code and decimals.
 * Wire (protocol version 2 and below): PlanMessage | name[LARGE_BLOCK_SIZE] | code[BLOCK_SIZE] | byte decimals.
 */
public final class KLine {
	public PlanMessage market = new PlanMessage();
	public byte[] name = new byte[Constants.LARGE_BLOCK_SIZE];
	public byte[] code = new byte[Constants.BLOCK_SIZE];
	public byte decimals;

	public static int size() {
		// 2 + 16 + 32 + 16 + 1 = 67 bytes with the current Constants.
		return 2 + Constants.CODE_SIZE + Constants.LARGE_BLOCK_SIZE + Constants.BLOCK_SIZE + 1;
	}

	public final boolean read(DataInputStream in) {
		try {
			market.read(in);
			in.readFully(name);
			in.readFully(code);
			decimals = in.readByte();
		} catch (IOException e) {
			e.printStackTrace();
			// false after a short stream; fields read before the failure keep their new values.
			return false;
		}
		return true;
	}

	public final void copyFrom(KLine other) {
		market.copyFrom(other.market);
		// Copies into the existing arrays, so name and code keep their identity and length.
		System.arraycopy(other.name, 0, name, 0, name.length);
		System.arraycopy(other.code, 0, code, 0, code.length);
		decimals = other.decimals;
	}

	public final boolean matches(KLine other) {
		return market.matches(other.market);
	}
}
