/*
 * Drives the tick detail table through the screen and directly. The first test opens a contract's
 * ticks and checks the header cells, the first row's format and price, then waits for a push to
 * add a new row above the old one. The second holds the table's lock on a separate thread while
 * the menu is tapped, proving the tap waits for it. The third builds raw 151 and 251 reply bodies
 * with reply() and feeds them to a fresh PositionTable to check what records it keeps.
 */
package com.lorsaren.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.brilaria.core.PositionTable;
import com.brilaria.plan.model.PacketHeader;
import com.brilaria.plan.model.PlanMessage;
import com.view.android.jingwangantaixianhuo.AppHost;
import com.zenretor.appview.ScreenMetrics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tick detail (成交明细): the five-column table of the newest trades, which the server's pushes extend. */
@RunWith(RobolectricTestRunner.class)
public class TickDetailTest {

	@Test
	public void theTickTableShowsTheNewestTradesAndGrowsWithThePushes() throws Exception {
		JMarketView m = ticks(3, "if1309");
		// The table counts as drawn once it is ready and cell 5, the first data cell after the
		// five headers, is non-empty.
		assertTrue(MarketScreen.waitFor(() -> (m.marketData.state & 0xff00) == 36608 && m.marketData.tickTable.ready
				&& MarketScreen.drawn(m).size() > 5 && !MarketScreen.drawn(m).get(5).isEmpty()));
		List<String> drawn = MarketScreen.drawn(m);
		assertEquals(Arrays.asList("时间", "价格", "现手", "仓差", "性质"), drawn.subList(0, 5));
		assertTrue(MarketScreen.title(m).startsWith("沪深1309  "));
		double price = AppHost.servers().market.price("if1309");
		// Cells 5 to 9 are the first data row; time and price each begin with one leading
		// character, which substring(1) drops before parsing the price.
		assertTrue(drawn.toString(), drawn.get(5).matches(" \\d\\d:\\d\\d"));
		// The drawn price must be within 5 of the stub's price for the contract.
		assertEquals(price, Double.parseDouble(drawn.get(6).substring(1)), 5);
		assertTrue(drawn.get(7).matches("[+-]\\d+"));
		assertTrue(drawn.get(9), drawn.get(9).matches("[+-]?(多|空|双)(开|平|换)|-"));

		// The first row is joined so it can be compared as one string after the push arrives.
		String first = String.join("|", drawn.subList(5, 10));
		// the session's poll (202, every 2 s from 30 s after the login) subscribes the page to the new trades (251)
		assertTrue(AppHost.waitFor(() -> !String.join("|", MarketScreen.drawn(m).subList(5, 10)).equals(first), 40000));
		// The old first row now sits in cells 10 to 14, so the pushed trade was added above it
		// rather than appended below.
		assertEquals(first, String.join("|", MarketScreen.drawn(m).subList(10, 15)));
	}

	/**
	 * The tick reply (151) lays the table out on the reply thread, holding the table (onPacket locks it), while a tap
	 * on 成交明细 in the trend's menu resets it on the main thread: the tap waits, so neither drops the table under the
	 * other.
	 */
	@Test
	public void aTapWaitsForTheTickReplyThatHoldsTheTable() throws Exception {
		JMarketView m = MarketScreen.open();
		AppHost.clickItem(AppHost.view(m, "gridText"), 0);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).contains("cu1309")));
		// One row is the text size times 1.5 plus 4 pixels; touching at 1.5 rows puts the tap in
		// the middle of the band from one to two row heights down.
		float row = m.quoteView.paint.getTextSize() * 1.5F + 4;
		MarketScreen.touch(m, 20, row * 1.5F, 20, row * 1.5F);
		assertTrue(MarketScreen.waitFor(() -> (m.marketData.state & 0xff00) == 33792));
		MarketScreen.menu(m, "成交明细");
		assertTrue(MarketScreen.waitFor(() -> m.marketData.tickTable.ready));
		// Going back to the trend leaves the table object in place, so the lock below is taken on
		// the same table the next tap uses.
		AppHost.key(m, KeyEvent.KEYCODE_BACK);
		assertTrue(MarketScreen.waitFor(() -> (m.marketData.state & 0xff00) == 33792));

		PositionTable reply = m.marketData.tickTable;
		// A one-element array lets the lambda record its result; join() below makes that write
		// visible to this thread.
		boolean[] kept = { false };
		CountDownLatch held = new CountDownLatch(1);
		Thread replyThread = new Thread(() -> {
			// Locks the table as onPacket does, then keeps the lock for 500 ms after signalling,
			// long enough for the tap to arrive while it is held.
			synchronized (reply) {
				Object table = reply.getTable();
				held.countDown();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				// True only if the table object did not change while the lock was held, that is,
				// the tap did not reset it meanwhile.
				kept[0] = reply.getTable() == table;
			}
		});
		replyThread.start();
		// The tap is sent only after the other thread holds the lock, so the tap cannot run before
		// the lock is taken.
		assertTrue(held.await(10, TimeUnit.SECONDS));
		MarketScreen.menu(m, "成交明细");
		replyThread.join(10000);
		assertTrue(kept[0]);
		assertTrue(MarketScreen.waitFor(() -> (m.marketData.state & 0xff00) == 36608 && m.marketData.tickTable.ready
				&& MarketScreen.drawn(m).size() > 5));
		assertEquals(Arrays.asList("时间", "价格", "现手", "仓差", "性质"), MarketScreen.drawn(m).subList(0, 5));
	}

	/** Opens a category of the home grid, waits for its list to hold code, then the tick detail of the first row. */
	private static JMarketView ticks(int category, String code) throws Exception {
		JMarketView m = MarketScreen.open();
		AppHost.clickItem(AppHost.view(m, "gridText"), category);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).contains(code)));
		MarketScreen.key(m, 20);
		MarketScreen.menu(m, "成交明细");
		return m;
	}

	/** Hands the table a reply: 151, the contract's quote block and count ticks; 251, one tick after each contract. */
	private static void reply(PositionTable table, int type, PlanMessage[] contracts, int count, int time, float price)
			throws IOException {
		// Each contract block is the contract's own bytes, then for 151 17 bytes of quote fields
		// (three floats, an int, a byte), then 19 bytes per tick; one contract with count 2 gives
		// its bytes plus 17 + 38.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		for (PlanMessage contract : contracts) {
			contract.write(out);
			if (type == 151) {
				// previous close, previous settle, last, tick count, 0
				out.writeFloat(price);
				out.writeFloat(price);
				out.writeFloat(price);
				out.writeInt(count);
				out.writeByte(0);
			}
			// a tick: time, price, volume 1, open interest 100, a buy
			for (int i = 0; i < (type == 151 ? count : 1); i++) {
				out.writeInt(time);
				out.writeFloat(price);
				out.writeInt(1);
				out.writeInt(100);
				out.write(new byte[] { 2, 0, 0 });
			}
		}
		PacketHeader head = new PacketHeader();
		head.command.type = (short) type;
		// The header length is the body size plus 15.
		head.length = 15 + body.size();
		// onPacket is called directly on this thread, so the records are already updated when
		// reply() returns.
		table.onPacket(new DataInputStream(new ByteArrayInputStream(body.toByteArray())), head);
	}

	/**
	 * A fresh table (as the next contract gets one) takes a snapshot before its contract is set; a full table puts a
	 * pushed tick last; a snapshot with no tick of the trading day, then pushes, keeps each tick of the contract once
	 * and none of another; an empty snapshot drops the last one's ticks.
	 */
	@Test
	public void aTableKeepsTheSnapshotAndThePushedTicksOfItsContractOnly() throws Exception {
		JMarketView m = ticks(0, "cu1309");
		assertTrue(MarketScreen.waitFor(() -> m.marketData.tickTable.ready && m.marketData.tickTable.getRecords() != null));
		// The first shown tick's time stands in as the trading day's time for every tick built
		// below.
		int today = m.marketData.tickTable.getRecords()[0].time;
		PlanMessage[] own = { m.marketData.currentItem.contract.market };
		PlanMessage other = new PlanMessage();
		// Any marketId other than the contract's own makes a second, different contract.
		other.marketId = (short) (own[0].marketId + 1);

		PositionTable table = new PositionTable(m.marketData);
		// Two more ticks than columnCount, which a single push must then follow.
		int full = ScreenMetrics.columnCount + 2;
		reply(table, 151, own, full, today, 61000f);
		assertTrue(table.ready);
		assertEquals(full, table.getRecords().length);
		reply(table, 251, own, 1, today, 61500f);
		// After the push the last record, index full - 1, carries the pushed price 61500.
		assertEquals(61500f, table.getRecords()[full - 1].price, 0f);

		// A single tick at time 0 is not a tick of the trading day, so the snapshot leaves no
		// records.
		reply(table, 151, own, 1, 0, 61000f);
		assertNull(table.getRecords());
		// The push lists the other contract first; only the own contract's tick is kept, giving
		// exactly one record.
		reply(table, 251, new PlanMessage[] { other, own[0] }, 1, today, 61600f);
		assertEquals(1, table.getRecords().length);
		assertEquals(61600f, table.getRecords()[0].price, 0f);

		// A snapshot with count 0 clears the one pushed tick kept before.
		reply(table, 151, own, 0, today, 61000f);
		assertNull(table.getRecords());
	}
}
