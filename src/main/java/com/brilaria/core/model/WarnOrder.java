/*
 * Carries one warning order both ways: write sends it after the header as a modify request, and
 * read fills it from a reply with no header. Both walk the same fixed field order, so a change to
 * one must be mirrored in the other. The code and remark buffers are preallocated at fixed
 * lengths, so every order has the same size.
 */
package com.brilaria.core.model;

import com.base.PushRequest;
import com.brilaria.plan.model.Constants;
import com.brilaria.plan.model.PacketHeader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A price warning order (command 553 modifies one; reply 551 carries them): id (long),
 * market (short), contract code (codeLength), direction, price type (bytes), price, upper
 * and lower price (floats), begin and end time (ints), alert mode, status (bytes) and a
 * remark of accountLength + 1 bytes.
 */
public final class WarnOrder extends PushRequest {
	public PacketHeader header;
	public long warnId;
	public short market;
	/**
	 * write sends the whole array and read fills it with readFully, so a replacement must keep
	 * exactly codeLength bytes.
	 */
	public byte[] contractCode = new byte[Constants.codeLength];
	public byte direction;
	public byte priceType;
	public float price;
	public float upperPrice;
	public float lowerPrice;
	public int beginTime;
	public int endTime;
	public byte alertMode;
	public byte status;
	public byte[] remark = new byte[Constants.accountLength + 1];

	@Override
	public final void write(DataOutputStream out) {
		header.write(out);
		try {
			out.writeLong(warnId);
			out.writeShort(market);
			out.write(contractCode);
			out.writeByte(direction);
			out.writeByte(priceType);
			out.writeFloat(price);
			out.writeFloat(upperPrice);
			out.writeFloat(lowerPrice);
			out.writeInt(beginTime);
			out.writeInt(endTime);
			out.writeByte(alertMode);
			out.writeByte(status);
			out.write(remark);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Reads the order fields, in the order write sends them. */
	public final void read(DataInputStream in) throws IOException {
		// Unlike write, read takes no header and lets an IOException propagate to its caller,
		// which here is WarnReply.read.
		warnId = in.readLong();
		market = in.readShort();
		in.readFully(contractCode);
		direction = in.readByte();
		priceType = in.readByte();
		price = in.readFloat();
		upperPrice = in.readFloat();
		lowerPrice = in.readFloat();
		beginTime = in.readInt();
		endTime = in.readInt();
		alertMode = in.readByte();
		status = in.readByte();
		in.readFully(remark);
	}
}
