/*
 * Feeds hand-built reply bodies to TradeSession.dispatchPacket and checks which page model each
 * one fills. Every test relies on the same setup order: AppConfig is initialised, the recording
 * Screen is made the UiMessage target, and only then is the session created and initialised, so
 * every code the session posts lands in screen.codes. Each test first sets session.state, and
 * QuoteGlobal.mode where needed, to the request the reply answers. It then asserts both the filled
 * model and that the other model stayed empty, and reads the last posted code.
 */
package com.brilaria.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.brilaria.plan.model.Constants;
import com.brilaria.plan.model.Contract;
import com.brilaria.plan.model.ContractRegistry;
import com.brilaria.plan.model.GroupEntry;
import com.brilaria.plan.model.HoldingEntry;
import com.brilaria.plan.model.PacketHeader;
import com.brilaria.plan.model.TradePair;
import com.common.AppConfig;
import com.zenretor.appview.ActivityInterface;
import com.zenretor.appview.UiMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Replies reach the page model of the state that asked for them. */
@RunWith(RobolectricTestRunner.class)
public class QuoteSessionDispatchTest {

	/** Takes the UI codes the session posts instead of a screen. */
	public static class Screen extends ActivityInterface {
		/**
		 * UI codes in the order they were posted; the tests read only the last one.
		 */
		final List<Integer> codes = new ArrayList<Integer>();

		@Override
		public void sendEmptyMessage(int type) {
			codes.add(type);
		}
	}

	private TradeSession session;
	private Screen screen;

	@Before
	public void setUp() {
		// Runs before the session exists, since the session's init reads the settings.
		AppConfig.init(RuntimeEnvironment.getApplication());
		screen = new Screen();
		// Set before init, so codes posted while the session starts up are recorded too.
		UiMessage.activity = screen;
		session = new TradeSession();
		session.init();
	}

	/**
	 * dispatchPacket takes the header apart from the body, so the header only needs a type and
	 * lengths that agree with the body's byte count.
	 */
	private static PacketHeader header(int type, int bodyLength) {
		PacketHeader header = new PacketHeader();
		header.command.type = (short) type;
		header.length = bodyLength + 15;
		header.dataLength = header.length;
		return header;
	}

	@Test
	public void aKlineReplyFillsTheKlinePage() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Body: a short bar count, then for each bar an int date followed by six floats.
		out.writeShort(2);
		// Float order is taken from the asserts: the fourth value is read as close (105 in bar 1)
		// and the third as low (99 in bar 0).
		float[][] bars = { { 100, 104, 99, 103, 1200, 5000 }, { 103, 106, 102, 105, 900, 4100 } };
		for (int i = 0; i < 2; i++) {
			// Dates are one day (86400 s) apart, so bar 1 is 1700086400.
			out.writeInt(1700000000 + i * 86400);
			for (float v : bars[i]) {
				out.writeFloat(v);
			}
		}
		QuoteGlobal.mode = 6;
		// The state ORs the period 6 into 35072, and that 6 comes back as klineData.period.
		session.state = 35072 | 6;

		session.dispatchPacket(bytes.toByteArray(), header(150, bytes.size()));

		assertEquals(2, session.klineData.count);
		assertEquals(6, session.klineData.period);
		assertEquals(1700000000 + 86400, session.klineData.dataSource[1].date);
		assertEquals(105f, session.klineData.dataSource[1].close, 0f);
		assertEquals(99f, session.klineData.dataSource[0].low, 0f);
		// The reply went only to the kline page; the quote list was left untouched.
		assertNull(session.quoteList.holdings);
		assertEquals(Integer.valueOf(6), screen.codes.get(screen.codes.size() - 1));
	}

	/** The minute trend's timer ticks after the page was reset and before its points came: nothing to repeat yet. */
	@Test
	public void aTrendTickBeforeThePointsCameLeavesTheTrendEmpty() {
		Contract market = new Contract();
		// Market 3 has one session, from minute 540 to minute 900 (09:00 to 15:00), which is what
		// the trend's timing reads through the registry.
		market.marketId = 3;
		market.sessionCount = 1;
		market.sessions = new TradePair[] { new TradePair() };
		market.sessions[0].start = 540;
		market.sessions[0].end = 900;
		ContractRegistry.getInstance().put(market);
		session.currentItem = new HoldingEntry();
		// currentItem points at market 3, so the trend resolves the contract registered above.
		session.currentItem.contract.market.marketId = 3;
		StrategyManager trend = new StrategyManager(session);
		// reset empties the trend before the tick, giving the case where the timer fires and no
		// points have come.
		trend.reset();

		StrategyManager.onTimerTick(trend);

		assertEquals(0, trend.count);
		assertEquals(Integer.valueOf(6), screen.codes.get(screen.codes.size() - 1));
	}

	@Test
	public void aRankReplyFillsTheQuoteList() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Body: the rank info (30), a row count (1), then one row.
		out.writeShort(30);
		out.writeShort(1);
		// The row opens with market id 3 and the contract code, zero-padded to CODE_SIZE.
		out.writeShort(3);
		byte[] code = new byte[Constants.CODE_SIZE];
		System.arraycopy("cu1309".getBytes("US-ASCII"), 0, code, 0, 6);
		out.write(code);
		out.write(new byte[Constants.LARGE_BLOCK_SIZE]);
		out.write(new byte[Constants.BLOCK_SIZE]);
		out.writeByte(0);
		// Of the two floats, the second (61250) is read as lastPrice; of the two ints, the first
		// (5000) is read as holdVolume.
		out.writeFloat(61000f);
		out.writeFloat(61250f);
		out.writeInt(5000);
		out.writeInt(4800);
		out.writeFloat(1.5e6f);
		// the row's quote record: length, contract, type, flags (512: the volume), the volume
		out.writeShort(29);
		out.writeShort(3);
		out.write(code);
		out.writeByte(0);
		out.writeInt(512);
		out.writeInt(120);
		Contract market = new Contract();
		market.marketId = 3;
		// Type 2 of the registered market 3 is what comes back as the list's listType.
		market.type = 2;
		ContractRegistry.getInstance().put(market);
		// A state different from the kline case, so the rank reply is routed to the quote list.
		session.state = 34817;

		session.dispatchPacket(bytes.toByteArray(), header(53, bytes.size()));

		assertEquals(1, session.quoteList.holdingCount());
		assertEquals(30, session.quoteList.rankInfo);
		assertEquals(3, session.quoteList.holdings[0].contract.market.marketId);
		assertEquals("cu1309", new String(session.quoteList.holdings[0].contract.market.code, "US-ASCII").trim());
		assertEquals(61250f, session.quoteList.holdings[0].lastPrice, 0f);
		assertEquals(5000, session.quoteList.holdings[0].holdVolume);
		assertEquals(120, session.quoteList.holdings[0].volume);
		assertEquals(2, session.quoteList.listType);
		assertNull(session.klineData.dataSource);
	}

	@Test
	public void messagesOfAGroupNotListedStayOutOfTheListedGroups() throws IOException {
		// Reply 605 lists groups 1 and 3; each 601 reply carries one item keyed to one of them.
		String[] replies = { "1=系统消息\n3=预警通知\n", "Action=0\nKey=1\nCounter=1\nItem=3001,3001,系统维护通知,2013-06-19\n",
				"Action=0\nKey=3\nCounter=1\nItem=3201,3201,价格预警,2013-06-20\n" };
		int[] types = { 605, 601, 601 };
		for (int i = 0; i < 3; i++) {
			byte[] body = replies[i].getBytes("UTF-8");
			session.dispatchPacket(body, header(types[i], body.length));
		}

		// Selecting group 1 yields only the Key=1 item; the Key=3 item stays out.
		session.selectGroup("1");
		assertEquals(1, session.groupItems.size());
		assertEquals("系统维护通知", ((GroupEntry) session.groupItems.get(0)).title);
	}

	@Test
	public void openingTheKlineWithNoContractHeldOrOnScreenSaysSo() {
		session.state = 34816;
		// No contract is held and none is on screen, so the detail has nothing to open.
		session.currentItem = null;

		// openDetail reports failure with false and posts code 87 rather than throwing.
		assertFalse(session.openDetail(10));
		assertEquals(Integer.valueOf(87), screen.codes.get(screen.codes.size() - 1));
	}
}
