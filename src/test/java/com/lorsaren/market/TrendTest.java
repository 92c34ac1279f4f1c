/*
 * Drives the minute trend screen through list clicks, the search dialog and the title buttons,
 * checking the drawn chart and the bottom quote panels. Helpers read panel views by id name, and
 * pushed() is the common readiness check that both the trend points and a quote push have arrived.
 * Contracts are compared by their code in lower case. The first test walks futures, stock, forex
 * and index contracts through one screen, so each search replaces the contract shown before.
 */
package com.lorsaren.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.common.StringUtil;
import com.view.android.jingwangantaixianhuo.AppHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServers;

/** The minute trend (分时) with its bottom quote panel, for each kind of contract; previous and next contract. */
@RunWith(RobolectricTestRunner.class)
public class TrendTest {

	private static String text(JMarketView m, String id) {
		// Surrounding whitespace is trimmed so padded panel labels compare cleanly.
		return ((TextView) AppHost.view(m, id)).getText().toString().trim();
	}

	private static double number(JMarketView m, String id) {
		// Every character but digits and dots is removed, so "-12.5%" reads as 12.5 and any sign
		// is lost.
		return Double.parseDouble(text(m, id).replaceAll("[^0-9.]", ""));
	}

	private static String current(JMarketView m) {
		return StringUtil.toCode(m.marketData.currentItem.contract.market.code);
	}

	/** Looks a code up from the code dialog: a single hit opens its trend. */
	private static void search(JMarketView m, String code) throws Exception {
		// The search key opens the code dialog, taken as the latest dialog shown.
		AppHost.key(m, KeyEvent.KEYCODE_SEARCH);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(com.view.android.jingwangantaixianhuo.R.id.username_edit)).setText(code);
		AppHost.click(d.getButton(AlertDialog.BUTTON_POSITIVE));
		// Lower-casing lets a typed "US" match a code such as "usdcny"; the wait also needs a
		// digit in the current price so the panel has been filled.
		assertTrue(MarketScreen.waitFor(() -> current(m).startsWith(code.toLowerCase()) && pushed(m)
				&& text(m, "tvCurrentPrice").matches(".*\\d.*")));
	}

	/** The trend has its points and a quote push (250) has filled the panel's figures. */
	private static boolean pushed(JMarketView m) {
		// Five buy levels mark a full quote push; a trend with points but no push fails this.
		return (m.marketData.state & 0xff00) == 33792 && m.marketData.minuteTrend.count > 0
				&& m.marketData.currentItem.volume > 0 && m.marketData.currentItem.buyCount == 5;
	}

	@Test
	public void theTrendAndItsPanelForFuturesStockForexAndIndexContracts() throws Exception {
		StubServers stub = AppHost.servers();
		JMarketView m = MarketScreen.open();
		AppHost.clickItem(AppHost.view(m, "gridText"), 0);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).contains("cu1309")));
		MarketScreen.key(m, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(MarketScreen.waitFor(() -> current(m).equals("cu1309") && pushed(m)));

		List<String> drawn = MarketScreen.drawn(m);
		assertTrue(drawn.toString(), drawn.contains("09:00") && drawn.contains("15:00"));
		// The header is the last string drawn, for example "10:15 价61000 均60990 量120"; the regex
		// pulls the price out of it.
		String header = drawn.get(drawn.size() - 1);
		assertTrue(header, header.matches("1\\d:\\d\\d 价\\d+ 均\\d+ 量\\d+"));
		assertEquals(stub.market.price("cu1309"), Double.parseDouble(header.replaceAll(".*价(\\d+) .*", "$1")), 100);
		assertEquals("沪铜1309 分时", MarketScreen.title(m));
		assertEquals(View.VISIBLE, AppHost.view(m, "futureBottomRows").getVisibility());
		assertEquals(stub.market.price("cu1309"), number(m, "tvCurrentPrice"), 100);
		assertEquals(m.marketData.currentItem.holdVolume, (int) number(m, "tvCright03"));
		// Later pushes keep moving the displayed price, so this waits until it comes within 1 of
		// the stub's current price.
		assertTrue(MarketScreen.waitFor(() -> Math.abs(stub.market.price("cu1309") - number(m, "tvCurrentPrice")) < 1));

		search(m, "60");
		assertEquals(View.VISIBLE, AppHost.view(m, "StockBottomRows").getVisibility());
		assertEquals(View.GONE, AppHost.view(m, "futureBottomRows").getVisibility());
		double price = number(m, "tvCurrentPrice");
		// The stub's stock levels step by 0.01; with a price of 10.00 the buys read 9.99 to 9.95
		// and the sells 10.01 to 10.05.
		for (int i = 1; i <= 5; i++) {
			assertEquals(price - 0.01 * i, number(m, "tvtBuy0" + i), 0.001);
			assertEquals(price + 0.01 * i, number(m, "tvtSell0" + i), 0.001);
			assertTrue(number(m, "tvBuy0" + i) > 0);
		}
		assertEquals(m.marketData.currentItem.volume, (int) number(m, "tvNowHand"));

		// Each search replaces the contract shown, and the matching panel is then the visible one.
		search(m, "US");
		assertEquals(View.VISIBLE, AppHost.view(m, "forexBottomRows").getVisibility());
		assertEquals(stub.market.price("usdcny"), number(m, "tvCurrentPrice"), 0.002);
		search(m, "00");
		assertEquals(View.VISIBLE, AppHost.view(m, "indexBottomRows").getVisibility());
		assertEquals(stub.market.price("000300"), number(m, "tvCurrentPrice"), 2);
	}

	@Test
	public void theListAndTheTrendShowTheirBottomBarsAndTheDrawerAndBackReturnsToTheList() throws Exception {
		JMarketView m = MarketScreen.open();
		// The home grid shows no bottom bar at all.
		assertEquals("", MarketScreen.bar(m));
		AppHost.clickItem(AppHost.view(m, "gridText"), 0);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).contains("cu1309")));
		assertEquals("[板块, 自选, 分时, 交易, 返回]", MarketScreen.bar(m));
		assertTrue(AppHost.view(m, "listblock").isShown());

		AppHost.click(AppHost.view(m, "quotebutton3"));
		assertTrue(MarketScreen.waitFor(() -> current(m).equals("cu1309") && pushed(m)));
		// On the trend the third bar item reads k 线 instead of 分时, and both the list and the price
		// panel are hidden.
		assertEquals("[板块, 自选, k 线, 交易, 返回]", MarketScreen.bar(m));
		assertTrue(!AppHost.view(m, "listblock").isShown() && !AppHost.view(m, "tvCurrentPrice").isShown());
		AppHost.click(AppHost.view(m, "mbutton"));
		// The drawer button opens the drawer, which is where the price panel becomes visible.
		assertTrue(MarketScreen.waitFor(() -> m.stockDrawer.isOpened() && AppHost.view(m, "tvCurrentPrice").isShown()));

		AppHost.click(AppHost.view(m, "quotebutton5"));
		// The list's state is reached again, and the list's bar labels come back with it.
		assertTrue(MarketScreen.waitFor(() -> (m.marketData.state & 0xff00) == 34816));
		assertEquals("[板块, 自选, 分时, 交易, 返回]", MarketScreen.bar(m));
		assertTrue(!AppHost.view(m, "mbutton").isShown() && AppHost.view(m, "listblock").isShown());
	}

	@Test
	public void theTitleButtonsStepToTheNextAndThePreviousContractOfTheList() throws Exception {
		JMarketView m = MarketScreen.open();
		AppHost.clickItem(AppHost.view(m, "gridText"), 1);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).contains("m1309")));
		MarketScreen.key(m, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(MarketScreen.waitFor(() -> current(m).equals("m1309") && pushed(m)));
		AppHost.click(AppHost.view(m, "btnTitleNext"));
		// Stepping starts from the contract chosen in the list and follows the list's order.
		assertTrue(MarketScreen.waitFor(() -> current(m).equals("y1309") && pushed(m)));
		assertEquals("豆油1309 分时", MarketScreen.title(m));
		AppHost.click(AppHost.view(m, "btnTitleNext"));
		AppHost.click(AppHost.view(m, "btnTitleNext"));
		// Two further steps return to m1309, and one step back from it gives l1309: the stepping
		// wraps around the list's contracts.
		assertTrue(MarketScreen.waitFor(() -> current(m).equals("m1309") && pushed(m)));
		AppHost.click(AppHost.view(m, "btnTitleBack"));
		assertTrue(MarketScreen.waitFor(() -> current(m).equals("l1309") && pushed(m)));
		assertEquals("塑料1309 分时", MarketScreen.title(m));
	}
}
