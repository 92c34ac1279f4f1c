/*
 * Central byte widths for the fixed-size fields the model classes read and write, plus one
 * mutable, process-wide protocol version.
 */
package com.brilaria.plan.model;

/**
 * Field sizes of the quote protocol, in bytes, and the protocol version the server reported.
 * Names that mean the same field have the same size.
 */
public final class Constants {
	// contract code (PlanMessage)
	public static final int codeLength = 16;
	/**
	 * These aliases and titleLength all resolve to codeLength, so changing it resizes every
	 * contract key, code and title field together.
	 */
	public static final int CODE_SIZE = codeLength;
	public static final int HEADER_SIZE = codeLength;
	public static final int headerSize = codeLength;
	public static final int itemSize = codeLength;
	public static final int PAYLOAD_SIZE = codeLength;
	public static final int dealCodeLength = codeLength;
	// user name, column name, short name, block title
	public static final int nameSize = 16;
	public static final int DATA_SIZE = nameSize;
	public static final int shortNameLength = nameSize;
	public static final int titleLength = codeLength;
	/**
	 * These widths are separate literals, not tied to codeLength or nameSize, so they do not
	 * follow a change to either.
	 */
	public static final int labelSize = 16;
	public static final int accountLength = 16;
	public static final int keySize = 16;
	public static final int valueSize = 16;
	public static final int extraSize = 16;
	// UTF-16 texts: full name, contract name, trade code, tab title
	public static final int fullNameLength = 32;
	/**
	 * LARGE_BLOCK_SIZE and BLOCK_SIZE size the name and code arrays of KLine, and KLine.size()
	 * adds them into its record length.
	 */
	public static final int LARGE_BLOCK_SIZE = 32;
	public static final int BLOCK_SIZE = 16;

	/**
	 * Static and unsynchronized: one value for the whole process, 0 until setVersion runs.
	 */
	public static int protocolVersion = 0;

	public static void setVersion(int version) {
		protocolVersion = version;
	}
}
