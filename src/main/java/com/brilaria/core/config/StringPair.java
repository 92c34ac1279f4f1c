/*
 * Plain key and value strings with no behaviour; both start null.
 */
package com.brilaria.core.config;

public final class StringPair {
	public String key;
	public String value;

	public StringPair() {
	}
}
