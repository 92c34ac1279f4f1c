/*
 * Holds four public strings with no behaviour; all start null.
 */
package com.brilaria.core.config;

public final class FourStrings {
	public String first;
	public String second;
	public String third;
	public String fourth;

	public FourStrings() {
	}
}
