package com.brilaria.core.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.brilaria.plan.model.Constants;
import com.brilaria.plan.model.PacketHeader;
import com.brilaria.plan.model.PlanMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

/** The 15-byte header and a K-line request body go out as the top of StubServers.java lays them out. */
public class QuoteRequestWireTest {

	@Test
	public void aKlineRequestIsTheHeaderThenItsBody() throws IOException {
		KlineRequest request = new KlineRequest();
		request.header = new PacketHeader();
		request.body = new KlineRequestBody();
		request.header.command.type = 150;
		request.header.length = Constants.itemSize + 2 + 12 + 15;
		request.header.command.sessionId = 77;
		request.header.command.requestId = 5;
		request.body.item = new PlanMessage();
		request.body.item.marketId = 3;
		System.arraycopy("cu1309".getBytes("US-ASCII"), 0, request.body.item.code, 0, 6);
		request.body.count = 6;
		request.body.source = 53;
		request.body.period = 2;
		request.body.startDate = 1700000000;
		request.body.endDate = 9;

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		request.writeTo(new DataOutputStream(bytes));
		assertEquals(request.header.length, bytes.size());

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(request.header.length, in.readInt());
		assertEquals(150, in.readShort());
		assertEquals(77, in.readInt());
		assertEquals(5, in.readInt());
		assertEquals(0, in.readByte());
		assertEquals(3, in.readShort());
		byte[] code = new byte[Constants.CODE_SIZE];
		in.readFully(code);
		assertArrayEquals(request.body.item.code, code);
		assertEquals(6, in.readByte());
		assertEquals(0, in.readByte());
		assertEquals(53, in.readByte());
		assertEquals(2, in.readByte());
		assertEquals(1700000000, in.readInt());
		assertEquals(9, in.readInt());
		assertEquals(-1, in.read());
	}

	@Test
	public void aRankRequestCarriesThirteenFixedBytesAndThreePerMarket() throws IOException {
		RankRequest request = new RankRequest();
		request.header = new PacketHeader();
		request.query = new RankQuery();
		request.query.sortType = 1;
		request.query.sortOrder = 0;
		request.query.start = 20;
		request.query.count = 10;
		request.query.option = 1;
		request.query.fieldCount = 11;
		request.query.marketCount = 1;
		request.query.markets = new MarketKey[] { new MarketKey() };
		request.query.markets[0].kind = 1;
		request.query.markets[0].market = 1001;
		request.header.length = request.query.marketCount * 3 + 13 + 15;
		request.header.command.type = 53;

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		request.writeTo(new DataOutputStream(bytes));
		byte[] data = bytes.toByteArray();
		assertEquals(31, data.length);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 15, data.length - 15));
		assertEquals(1, in.readByte());
		assertEquals(0, in.readByte());
		assertEquals(20, in.readShort());
		assertEquals(10, in.readShort());
		assertEquals(1, in.readByte());
		assertEquals(11, in.readByte());
		assertEquals(1, in.readByte());
		assertEquals(0, in.readInt());
		assertEquals(1, in.readByte());
		assertEquals(1001, in.readShort());
	}
}
