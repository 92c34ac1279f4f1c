/*
 * Serializes a warning order add request onto a DataOutputStream: the shared packet header first,
 * then the body fields in a fixed order. Callers fill the public fields, header included, and then
 * call write. key and extra are allocated at their fixed lengths, so the body size stays constant.
 */
package com.brilaria.core.model;

import com.base.PushRequest;
import com.brilaria.plan.model.Constants;
import com.brilaria.plan.model.PacketHeader;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Warning order add request (command 551): the header, the order type (byte), the contract
 * key (itemSize bytes), seven int and two short parameters, then extraSize extra bytes.
 */
public final class AccountRequest extends PushRequest {
	public PacketHeader header;
	public byte type;
	/**
	 * write sends the whole array, so a replacement must keep exactly itemSize bytes; a shorter or
	 * longer array shifts every later field.
	 */
	public byte[] key = new byte[Constants.itemSize];
	public int account;
	public int name;
	public int idNumber;
	public int phone;
	public int mobile;
	public int email;
	public int address;
	public short postcode;
	public short bankAccount;
	public byte[] extra = new byte[Constants.extraSize];

	@Override
	public final void write(DataOutputStream out) {
		header.write(out);
		try {
			out.writeByte(type);
			out.write(key);
			out.writeInt(account);
			out.writeInt(name);
			out.writeInt(idNumber);
			out.writeInt(phone);
			out.writeInt(mobile);
			out.writeInt(email);
			out.writeInt(address);
			out.writeShort(postcode);
			out.writeShort(bankAccount);
			out.write(extra);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
