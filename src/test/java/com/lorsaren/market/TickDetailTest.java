package com.lorsaren.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.view.android.jingwangantaixianhuo.AppHost;

import java.util.Arrays;
import java.util.List;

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
}
