package com.brilaria.plan.model;

import java.nio.charset.StandardCharsets;

/**
 * Text of records of key=value fields: each field ends with '\u0001', each record with '\n'.
 */
public final class FieldBuilder {
	private final StringBuilder text = new StringBuilder();

	public final void startRecord() {
	}

	public final void put(String key, String value) {
		text.append(key).append('=').append(value).append('\u0001');
	}

	public final void endRecord() {
		text.append('\n');
	}

	public final byte[] toBytes() {
		return text.toString().getBytes(StandardCharsets.UTF_8);
	}
}
