/*
 * Plain data holder with public fields and no wire format of its own.
 */
package com.brilaria.core.model;

/**
 * The short code of a contract within its market, with its name.
 */
public final class ContractCode {
	public byte[] name;
	public int market;
	public short code;

	public ContractCode() {
	}
}
