/*
 * A string key and value that ConfigTable stores as its third section.
 */
package com.brilaria.core.config;

public final class KeyValue {
	public String key;
	public String value;

	public KeyValue() {
	}
}
