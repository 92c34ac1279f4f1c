/*
 * Field holder only; the arrays are allocated at their wire widths of 16, 32 and 16 bytes, and
 * nothing here reads them.
 */
package com.brilaria.plan.model;

/**
 * One market of the market list (reply 56): short id | short type | name[shortNameLength] |
 * fullName[fullNameLength] | code[codeLength]; names UTF-16LE.
 */
public final class MarketItem {
	public short id;
	public short type;
	public byte[] name = new byte[Constants.shortNameLength];
	public byte[] fullName = new byte[Constants.fullNameLength];
	public byte[] code = new byte[Constants.codeLength];
}
