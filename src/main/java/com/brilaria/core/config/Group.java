/*
 * One group with its name, label and three-string members, filled by ConfigTable.read.
 */
package com.brilaria.core.config;

public final class Group {
	public String name;
	public String label;
	public TripleString[] members;

	public Group() {
	}
}
