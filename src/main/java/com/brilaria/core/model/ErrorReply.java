/*
 * Plain holder for an error reply; length is kept as its own field, next to message.
 */
package com.brilaria.core.model;

/**
 * Error reply (command 300): the failed command, an error code and the message bytes.
 */
public final class ErrorReply {
	public short command;
	public byte code;
	public short length;
	public byte[] message;

	public ErrorReply() {
	}
}
