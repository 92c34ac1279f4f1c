/*
 * Uses the standard Base64 alphabet with padding; decode throws IllegalArgumentException on text
 * that is not valid Base64.
 */
package com.util;

import java.util.Base64;

/**
 * Bytes as preference text (Base64) and back.
 */
public final class ByteCodec {

	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return Base64.getDecoder().decode(text);
	}
}
