/*
 * Holds a text string and a kind string, both null until set.
 */
package com.brilaria.core.config;

public final class Token {
	public String text;
	public String kind;

	public Token() {
	}
}
