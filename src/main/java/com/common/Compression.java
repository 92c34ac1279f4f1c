/*
 * Compresses bytes with zlib by delegating to StringUtil.compress.
 */
package com.common;

/**
 * zlib, as StringUtil.compress.
 */
public final class Compression {

	public static byte[] compress(byte[] data) {
		return StringUtil.compress(data);
	}
}
