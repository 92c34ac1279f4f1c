/*
 * Plain holder for the command fields of a quote packet header; it does no reading or writing
 * itself.
 */
package com.brilaria.core.model;

/**
 * The command part of the 15-byte quote packet header: the command type, the session id from the
 * login reply and a request tag that the server echoes. timeout is client-side only.
 */
public final class CommandHeader {
	public short type;
	public int sessionId;
	public int requestId;
	public int timeout;

	public CommandHeader() {
	}
}
