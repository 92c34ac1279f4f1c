/*
 * Three strings that ConfigTable stores as group members, in alpha, beta, gamma order.
 */
package com.brilaria.core.config;

public final class TripleString {
	public String alpha;
	public String beta;
	public String gamma;

	public TripleString() {
	}
}
