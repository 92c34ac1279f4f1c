package com.lorsaren.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.brilaria.core.PositionTable;
import com.view.android.jingwangantaixianhuo.AppHost;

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
		JMarketView m = MarketScreen.open();
		AppHost.clickItem(AppHost.view(m, "gridText"), 3);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).contains("if1309")));
		MarketScreen.key(m, 20);
		MarketScreen.menu(m, "成交明细");
		assertTrue(MarketScreen.waitFor(() -> (m.marketData.state & 0xff00) == 36608 && m.marketData.connection.ready
				&& MarketScreen.drawn(m).size() > 5 && !MarketScreen.drawn(m).get(5).isEmpty()));
		List<String> drawn = MarketScreen.drawn(m);
		assertEquals(Arrays.asList("时间", "价格", "现手", "仓差", "性质"), drawn.subList(0, 5));
		assertTrue(MarketScreen.title(m).startsWith("沪深1309  "));
		double price = AppHost.servers().market.price("if1309");
		assertTrue(drawn.toString(), drawn.get(5).matches(" \\d\\d:\\d\\d"));
		assertEquals(price, Double.parseDouble(drawn.get(6).substring(1)), 5);
		assertTrue(drawn.get(7).matches("[+-]\\d+"));
		assertTrue(drawn.get(9), drawn.get(9).matches("[+-]?(多|空|双)(开|平|换)|-"));

		String first = String.join("|", drawn.subList(5, 10));
		// the session's poll (202, every 2 s from 30 s after the login) subscribes the page to the new trades (251)
		assertTrue(AppHost.waitFor(() -> !String.join("|", MarketScreen.drawn(m).subList(5, 10)).equals(first), 40000));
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
		float row = m.quoteView.paint.getTextSize() * 1.5F + 4;
		MarketScreen.touch(m, 20, row * 1.5F, 20, row * 1.5F);
		assertTrue(MarketScreen.waitFor(() -> (m.marketData.state & 0xff00) == 33792));
		MarketScreen.menu(m, "成交明细");
		assertTrue(MarketScreen.waitFor(() -> m.marketData.connection.ready));
		AppHost.key(m, KeyEvent.KEYCODE_BACK);
		assertTrue(MarketScreen.waitFor(() -> (m.marketData.state & 0xff00) == 33792));

		PositionTable reply = m.marketData.connection;
		boolean[] kept = { false };
		CountDownLatch held = new CountDownLatch(1);
		Thread replyThread = new Thread(() -> {
			synchronized (reply) {
				Object table = reply.getTable();
				held.countDown();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				kept[0] = reply.getTable() == table;
			}
		});
		replyThread.start();
		assertTrue(held.await(10, TimeUnit.SECONDS));
		MarketScreen.menu(m, "成交明细");
		replyThread.join(10000);
		assertTrue(kept[0]);
		assertTrue(MarketScreen.waitFor(() -> (m.marketData.state & 0xff00) == 36608 && m.marketData.connection.ready
				&& MarketScreen.drawn(m).size() > 5));
		assertEquals(Arrays.asList("时间", "价格", "现手", "仓差", "性质"), MarketScreen.drawn(m).subList(0, 5));
	}
}
