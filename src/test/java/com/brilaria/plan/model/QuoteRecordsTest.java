package com.brilaria.plan.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class QuoteRecordsTest {

	private static byte[] fixed(String text, int size) {
		byte[] field = new byte[size];
		byte[] bytes = text.getBytes(StandardCharsets.UTF_16LE);
		System.arraycopy(bytes, 0, field, 0, bytes.length);
		return field;
	}

	@Test
	public void aKLineIsReadAsTheLayoutSays() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		byte[] code = new byte[Constants.CODE_SIZE];
		System.arraycopy("cu1309".getBytes(StandardCharsets.US_ASCII), 0, code, 0, 6);
		out.writeShort(3);
		out.write(code);
		out.write(fixed("铜", Constants.LARGE_BLOCK_SIZE));
		byte[] tradeCode = new byte[Constants.BLOCK_SIZE];
		System.arraycopy("CU".getBytes(StandardCharsets.US_ASCII), 0, tradeCode, 0, 2);
		out.write(tradeCode);
		out.writeByte(2);
		byte[] data = bytes.toByteArray();
		assertEquals(KLine.size(), data.length);

		KLine line = new KLine();
		assertTrue(line.read(new DataInputStream(new ByteArrayInputStream(data))));
		assertEquals(3, line.market.marketId);
		assertArrayEquals(code, line.market.code);
		assertArrayEquals(tradeCode, line.code);
		assertEquals("铜", new String(line.name, StandardCharsets.UTF_16LE).trim());
		assertEquals(2, line.decimals);
	}

	@Test
	public void aTrendPointIsEighteenBytes() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(570);
		out.writeFloat(6120.5F);
		out.writeFloat(6118F);
		out.writeInt(42);
		out.writeFloat(1.5F);
		assertEquals(18, bytes.size());

		TrendPoint point = new TrendPoint();
		point.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(570, point.minute);
		assertEquals(6120.5F, point.price, 0);
		assertEquals(6118F, point.averagePrice, 0);
		assertEquals(42L, point.volume);
		assertEquals(1.5F, point.ratio, 0);
	}

	@Test
	public void aPacketHeaderReadsBackWhatItWrote() throws IOException {
		PacketHeader header = new PacketHeader();
		header.length = 15 + 4;
		header.command.type = 4;
		header.command.sessionId = 77;
		header.command.requestId = 126;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		header.write(new DataOutputStream(bytes));
		assertEquals(15, bytes.size());

		PacketHeader read = new PacketHeader();
		read.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(19, read.length);
		assertEquals(19, read.dataLength);
		assertEquals(4, read.command.type);
		assertEquals(77, read.command.sessionId);
		assertEquals(126, read.version());
		assertEquals(0, read.flags);
	}

	@Test
	public void aPacketCodecParsesTheKeysItKnows() {
		PacketCodec built = new PacketCodec(13);
		built.put("InfoType", "2");
		built.put("InfoID", "9");
		assertEquals("Kind=13\nInfoType=2\nInfoID=9\n", new String(built.toBytes(), StandardCharsets.UTF_8));

		String reply = "Title=开盘提示\nContent=夜盘开始\nInfoID=9\nInfoType=2\nTime=2013-05-06 21:00\n"
				+ "Server=QT,行情一,127.0.0.1,18802,1,3,10,1,100,200,5,k1,欢迎,请登录\nItem=31,9,夜盘开始,21:00\n"
				+ "Group=行情,l\nMember=1,最新,x\nFunction=F1,1\n";
		PacketCodec codec = new PacketCodec(1);
		codec.setPayload(reply.getBytes(StandardCharsets.UTF_8));
		assertEquals("开盘提示", codec.title);
		assertEquals("夜盘开始", codec.content);
		assertEquals(9, codec.infoId);
		assertEquals("2", codec.infoType);
		assertEquals("2013-05-06 21:00", codec.time);
		assertEquals("Title", codec.options[0].key);
		assertEquals("9", codec.entries.get("InfoID"));
		assertEquals(1, codec.servers.length);
		assertEquals("127.0.0.1", codec.servers[0].ip);
		assertEquals("18802", codec.servers[0].port);
		assertEquals("10", codec.servers[0].shares);
		assertEquals("欢迎,请登录", codec.servers[0].message);
		assertEquals("9", codec.items[0].infoId);
		assertEquals("21:00", codec.items[0].time);
		assertEquals("最新", codec.config.groups[0].members[0].beta);
		assertEquals("F1", codec.config.functionIds[0].functionId);
	}
}
