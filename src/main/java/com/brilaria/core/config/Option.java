/*
 * Key and value strings, explicitly initialised to null, with no behaviour.
 */
package com.brilaria.core.config;

public final class Option {
	public String key = null;
	public String value = null;

	public Option() {
	}
}
