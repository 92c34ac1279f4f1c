/*
 * Holds four public string fields with no behaviour; all start null.
 */
package com.brilaria.core.config;

public final class Bundle2 {
	public String id;
	public String tag;
	public String message;
	public String extra;

	public Bundle2() {
	}
}
