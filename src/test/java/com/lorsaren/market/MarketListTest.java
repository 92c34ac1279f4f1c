/*
 * Exercises the quote list of one market screen: which contracts and columns a category shows, and
 * whether its cells match the stub server's prices. It also checks how the list follows live
 * pushes, pages from the cache, and how keys, drags and header taps move the cursor, page and
 * sort. Each test opens the screen, picks a list from the home grids, block bar, block menu or
 * sub-market popup, then waits on MarketScreen.codes or the screen's quoteList. SHFE is the order
 * the stub's first category comes in, and a page holds ScreenMetrics.rowCount rows of it.
 */
package com.lorsaren.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.common.AppConfig;
import com.view.android.jingwangantaixianhuo.AppHost;
import com.zenretor.appview.ScreenMetrics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServers;

/** The quote lists: from the home and category grids, the block bar and menu, the sub-markets; paging and sorting. */
@RunWith(RobolectricTestRunner.class)
public class MarketListTest {

	/** The stub's SHFE contracts in its order, as the list asks for them. */
	private static final List<String> SHFE = Arrays.asList("cu1309", "al1309", "ru1309", "au1312", "cu1310", "cu1311",
			"cu1312", "cu1401", "al1310", "al1311", "al1312", "al1401", "ru1311", "ru1401", "au1406", "ag1312");

	@Test
	public void aCategoryOpensItsListWithTheStoredColumnsAndTheServersPrices() throws Exception {
		JMarketView m = MarketScreen.open();
		// The home image grid has four entries.
		assertEquals(4, ((android.widget.GridView) AppHost.view(m, "gridimage")).getAdapter().getCount());
		// Setting focu before the click picks the list's columns: these four give 名称, 持仓, 最新 and
		// 成交量, as the header check below shows.
		AppConfig.getState().listCache.focu = new byte[] { 0, 10, 1, 4 };
		AppHost.clickItem(AppHost.view(m, "gridText"), 0);
		assertTrue(MarketScreen.waitFor(() -> m.marketData.quoteList.holdingCount() > 0));

		assertEquals(SHFE.subList(0, ScreenMetrics.rowCount), MarketScreen.codes(m));
		List<String> drawn = MarketScreen.drawn(m);
		assertEquals("上海期货", MarketScreen.title(m));
		assertEquals(Arrays.asList("名称", "持仓", "最新", "成交量", "沪铜1309"), drawn.subList(0, 5));
		StubServers stub = AppHost.servers();
		// Drawn texts run four headers, then a name and three cells per row. Index 6 is cu1309's
		// price, within 100 of the stub's moving price; 7 is its volume; 8 and 9 are the second
		// row's name and holding.
		assertEquals(stub.market.price("cu1309"), Double.parseDouble(drawn.get(6)), 100);
		assertTrue(drawn.get(7), Integer.parseInt(drawn.get(7)) > 0);
		assertEquals(Arrays.asList("沪铝1309", String.valueOf(m.marketData.quoteList.holdings[1].holdVolume)), drawn.subList(8, 10));
	}

	@Test
	public void aListsBidAskAndOpenCellsAreTheServersForThatContract() throws Exception {
		JMarketView m = MarketScreen.open();
		// These four values give the columns 名称, 买价, 卖价 and 开盘.
		AppConfig.getState().listCache.focu = new byte[] { 0, 6, 7, 12 };
		AppHost.clickItem(AppHost.view(m, "gridText"), 0);
		assertTrue(MarketScreen.waitFor(() -> m.marketData.quoteList.holdingCount() > 0));
		List<String> drawn = MarketScreen.drawn(m);
		assertEquals(Arrays.asList("名称", "买价", "卖价", "开盘", "沪铜1309"), drawn.subList(0, 5));
		// the stub quotes cu1309's best bid and ask a price tick (10) below and above its last price
		int bid = Integer.parseInt(drawn.get(5));
		// So the ask cell is the bid plus 20 and the last price lies 10 above the bid, while the
		// open cell matches the stub exactly.
		assertEquals(String.valueOf(bid + 20), drawn.get(6));
		StubServers stub = AppHost.servers();
		assertEquals(stub.market.price("cu1309"), bid + 10, 100);
		assertEquals(stub.market.open("cu1309"), Double.parseDouble(drawn.get(7)), 0);
	}

	@Test
	public void aFreshlyOpenedListFollowsTheServersWalkWithNoTap() throws Exception {
		JMarketView m = MarketScreen.open();
		// 最新 comes right after the name here, so drawn index 5 is cu1309's last price.
		AppConfig.getState().listCache.focu = new byte[] { 0, 1, 10, 4 };
		AppHost.clickItem(AppHost.view(m, "gridText"), 0);
		assertTrue(MarketScreen.waitFor(() -> m.marketData.quoteList.holdingCount() > 0));
		String first = MarketScreen.drawn(m).get(5);
		StubServers stub = AppHost.servers();
		// Passes once that cell has changed with no input and lies within 20 of the stub's current
		// price.
		assertTrue(AppHost.waitFor(() -> !MarketScreen.drawn(m).get(5).equals(first)
				&& Math.abs(Double.parseDouble(MarketScreen.drawn(m).get(5)) - stub.market.price("cu1309")) <= 20, 5000));
	}

	@Test
	public void afterTheMainContractsACategoryShowsItsOwnRowsAndItsCachedPagesPageOn() throws Exception {
		JMarketView m = MarketScreen.open();
		int rows = ScreenMetrics.rowCount;
		// This is the height of one drawn row and places the touches: y from 0 to row is the
		// header, and data row k spans k·row to (k+1)·row.
		float row = m.quoteView.paint.getTextSize() * 1.5F + 4;
		AppHost.clickItem(AppHost.view(m, "gridText"), 0);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).equals(SHFE.subList(0, rows))));
		AppHost.key(m, KeyEvent.KEYCODE_BACK);
		// Grid item 1 opens 主力行情, a second list, so that coming back to 上海期货 takes its first page
		// from the cache.
		AppHost.clickItem(AppHost.view(m, "gridimage"), 1);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).contains("m1309")));
		assertEquals("主力行情", MarketScreen.title(m));
		AppHost.key(m, KeyEvent.KEYCODE_BACK);
		// from here on the first page comes from the cache
		AppHost.clickItem(AppHost.view(m, "gridText"), 0);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).equals(SHFE.subList(0, rows))));
		assertEquals("上海期货", MarketScreen.title(m));
		// the quote pushes for the rows on screen renew them and leave the page count alone
		assertTrue(MarketScreen.waitFor(() -> !m.marketData.quoteList.fromCache));
		// A swipe up from row 6 to row 2 pages on to the remaining SHFE contracts, and back then
		// reopening shows page one again.
		MarketScreen.touch(m, 100, row * 6, 100, row * 2);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).equals(SHFE.subList(rows, SHFE.size()))));
		AppHost.key(m, KeyEvent.KEYCODE_BACK);
		AppHost.clickItem(AppHost.view(m, "gridText"), 0);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).equals(SHFE.subList(0, rows))));
	}

	@Test
	public void theBlockBarTheBlockMenuAndTheSubMarketsOpenTheirLists() throws Exception {
		JMarketView m = MarketScreen.open();
		AppHost.clickItem(AppHost.view(m, "gridText"), 0);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).contains("cu1309")));

		// The block buttons sit in the first child of listblock, in the order 上海期货, 大连期货, 郑州期货,
		// 中金所; child 2 opens the three 郑州期货 contracts.
		ViewGroup bar = (ViewGroup) ((ViewGroup) AppHost.view(m, "listblock")).getChildAt(0);
		assertEquals("[上海期货, 大连期货, 郑州期货, 中金所]", AppHost.texts(bar).toString());
		AppHost.click(bar.getChildAt(2));
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).equals(Arrays.asList("sr1309", "ta1309", "cf1309"))));
		assertEquals("郑州期货", MarketScreen.title(m));

		AppHost.click(AppHost.view(m, "quotebutton1"));
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("板块菜单", shadowOf(menu).getTitle().toString());
		assertEquals(4, menu.getListView().getCount());
		// The block menu has four items, and item 3 opens the list of if1307 and if1309.
		shadowOf(menu).clickOnItem(3);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).equals(Arrays.asList("if1307", "if1309"))));

		AppHost.click(bar.getChildAt(1));
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).contains("m1309")));
		// With 大连期货 open, the long title opens a popup listing its sub-markets; picking item 1,
		// 豆油, lists only y1309.
		AppHost.click(AppHost.view(m, "btnLongTitleName"));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView subMarkets = (ListView) popup.getContentView().findViewById(com.view.android.jingwangantaixianhuo.R.id.viewba);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < subMarkets.getAdapter().getCount(); i++) {
			names.add(String.valueOf(subMarkets.getAdapter().getItem(i)));
		}
		assertEquals("[豆粕, 豆油, 塑料]", names.toString());
		subMarkets.performItemClick(null, 1, 1);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).equals(Arrays.asList("y1309"))));
		assertEquals("豆油", MarketScreen.title(m));
	}

	@Test
	public void keysAndTouchPageAndMoveTheCursorAndAHeaderTapSortsByThatColumn() throws Exception {
		JMarketView m = MarketScreen.open();
		AppHost.clickItem(AppHost.view(m, "gridText"), 0);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).contains("cu1309")));
		int rows = ScreenMetrics.rowCount;

		// Key 20 moves down and rowIndex counts from 1, so one press gives 2; rows presses in all
		// step past the page's last row onto the next page.
		MarketScreen.key(m, 20);
		assertEquals(2, m.marketData.quoteList.rowIndex);
		for (int i = 1; i < rows; i++) {
			MarketScreen.key(m, 20);
		}
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).equals(SHFE.subList(rows, SHFE.size()))));
		// Key 19 on the first row of page two goes back to page one with the cursor on its last
		// row.
		MarketScreen.key(m, 19);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).equals(SHFE.subList(0, rows))));
		assertEquals(rows, m.marketData.quoteList.rowIndex);

		float row = m.quoteView.paint.getTextSize() * 1.5F + 4;
		// A swipe up pages forward and a swipe down pages back.
		MarketScreen.touch(m, 100, row * 6, 100, row * 2);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).equals(SHFE.subList(rows, SHFE.size()))));
		MarketScreen.touch(m, 100, row * 2, 100, row * 6);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).equals(SHFE.subList(0, rows))));
		// A tap 3.5 rows down hits data row 3, since the header takes the first row's height.
		MarketScreen.touch(m, 20, row * 3.5F, 20, row * 3.5F);
		assertEquals(3, m.marketData.quoteList.rowIndex);

		// This x lies just past a name column of five wide characters, under the second header,
		// 最新.
		float last = m.quoteView.paint.measureText("中中中中中") + 12;
		MarketScreen.touch(m, last, row / 2, last, row / 2);
		// One header tap sorts by 最新 descending and a second sorts it ascending; the arrow drawn
		// in the header shows which.
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).size() == rows && descending(m)));
		assertEquals("最新↓", MarketScreen.drawn(m).get(1));
		MarketScreen.touch(m, last, row / 2, last, row / 2);
		assertTrue(MarketScreen.waitFor(() -> !descending(m)));
		assertEquals("最新↑", MarketScreen.drawn(m).get(1));
		// A tap on the first data row opens that contract, reaching the same state 33792 that the
		// centre key gives on the K-line test's list.
		MarketScreen.touch(m, 20, row * 1.5F, 20, row * 1.5F);
		assertTrue(MarketScreen.waitFor(() -> (m.marketData.state & 0xff00) == 33792));
	}

	/**
	 * Returns true when no last price exceeds the one in the row above it; an empty or null
	 * holdings array counts as descending.
	 */
	private static boolean descending(JMarketView m) {
		com.brilaria.plan.model.HoldingEntry[] h = m.marketData.quoteList.holdings;
		for (int i = 1; h != null && i < h.length; i++) {
			if (h[i].lastPrice > h[i - 1].lastPrice) {
				return false;
			}
		}
		return true;
	}
}
