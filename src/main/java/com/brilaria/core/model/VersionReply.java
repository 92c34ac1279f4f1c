/*
 * Plain holder for the single version field of a version reply.
 */
package com.brilaria.core.model;

/**
 * Version reply (command 4): the server version.
 */
public final class VersionReply {
	public short version;

	public VersionReply() {
	}
}
