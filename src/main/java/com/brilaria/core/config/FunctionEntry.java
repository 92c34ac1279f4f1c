/*
 * Holds one id and value pair of user rights as a plain mutable record with public fields.
 */
package com.brilaria.core.config;

/**
 * One user right from the auth config: an id and its value, read and written id first.
 */
public final class FunctionEntry {
	public String functionId;
	public String functionValue;

	public FunctionEntry() {
	}
}
