/*
 * Drives the trade tables from the order page under Robolectric: each test logs in to an order
 * page, may send an order, opens a table through a toolbar button and checks the rows the trade
 * session received. table() waits until a reply has replaced the rows seen last, which are kept in
 * the static field last, so tables must be fetched one after another through it. tap() turns a
 * data row number into a touch at that row's height. order() goes through the confirmation dialog
 * and then waits for the success dialog. Each test ends through leaveTrading.
 */
package com.lorsaren.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.brilaria.CellItem;
import com.lorsaren.market.JMarketView;
import com.view.android.jingwangantaixianhuo.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The trade tables: positions (503), entrusts (501), deals (502), cancellable orders (504) and cancelling (302). */
@RunWith(RobolectricTestRunner.class)
public class TradeListsTest {

	@After
	public void leaveTrading() {
		TradeFlow.leave();
	}

	/** An order sent from the order page, after the confirmation. */
	private static void order(JTradeOrder order, String button, String price, String quantity) throws Exception {
		((EditText) AppHost.view(order, "OrderPrice")).setText(price);
		((EditText) AppHost.view(order, "OrderNumber")).setText(quantity);
		// The buy or sell button asks for confirmation first, and idle lets that dialog come up
		// before its text is read.
		AppHost.click(AppHost.view(order, button));
		AppHost.idle();
		// The confirmation text depends on the order, so the text of the dialog now showing is
		// read and used to fetch that same dialog, which is then confirmed with the positive
		// button.
		TradeFlow.press(TradeFlow.dialog(TradeFlow.dialogText()), DialogInterface.BUTTON_POSITIVE);
		// The order counts as sent only once this success text shows.
		TradeFlow.dialog("委托交易成功！");
	}

	/** The rows of the table shown last: a new table's rows are the next reply's, once the reply thread filled them. */
	private static String[][] last;

	/** The table page once its rows have come, with its title. */
	private static ListViewTable table(String title) throws Exception {
		// The table page opens before its title and rows arrive from the reply thread.
		ListViewTable table = TradeFlow.page(ListViewTable.class);
		// Three conditions must hold together within 10 seconds: the title starts with the name
		// followed by " [", the rows are a different array from the last table's (compared by
		// identity, not content), and none of the rendered rows reads "null" yet.
		assertTrue(title, AppHost.waitFor(() -> table.getTitle().toString().startsWith(title + " [")
				&& JMarketView.instance.tradeSession.dataRows != null && JMarketView.instance.tradeSession.dataRows != last
				&& !TradeFlow.rows().contains("null"), 10000));
		// Remembered so the next call waits for a fresh reply even when the same table is opened
		// again; being static, it also carries over between tests of this class.
		last = JMarketView.instance.tradeSession.dataRows;
		return table;
	}

	/** A tap on a row of the table (row 1 = the first data row). */
	private static void tap(ListViewTable table, int row) {
		View grid = AppHost.view(table, "mytradetable");
		// Grid row 0 is the header, so row n's centre lies (n + 0.5) row heights down; with a
		// rowHeight of 40, row 1 is touched at y = 60.
		float y = (row + 0.5f) * JMarketView.instance.tradeSession.rowHeight;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart and 10 px from the left edge, form one
		// short tap.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
		// Runs whatever the touch posted to the main looper before the caller goes on.
		AppHost.idle();
	}

	@Test
	public void positionsEntrustsAndDealsShowTheServersRows() throws Exception {
		JTradeOrder order = TradeFlow.orderPage("800001", "111111");
		// A buy at 54760 for one lot, which the entrust, position and deal tables below must all
		// show.
		order(order, "orderbtnBuyPrice", "54760", "1");
		AppHost.click(AppHost.view(order, "btnQuote03"));
		ListViewTable table = table("委托单");
		String entrusts = TradeFlow.rows();
		// (?s) lets the trailing .* span the remaining lines; the first row must carry an id, a
		// time, then the contract, price and quantity just sent.
		assertTrue(entrusts, entrusts.matches("(?s)\\d+ \\d\\d:\\d\\d:\\d\\d cu1309 买入 订立 54760 1 已成 未指定\n.*"));

		AppHost.click(AppHost.view(table, "btnTrade02"));
		table = table("订货单");
		String positions = TradeFlow.rows();
		// The first two rows are fixed positions the server returns; the third is the lot just
		// bought, whose average price varies, so only its shape is matched.
		assertTrue(positions, positions.contains("cu1309 买入 2 2 52000.00 平历史仓\n"));
		assertTrue(positions, positions.contains("m1309 卖出 5 5 3520.00 平历史仓\n"));
		assertTrue(positions, positions.matches("(?s).*cu1309 买入 1 1 \\d+\\.\\d\\d 平今仓\n.*"));

		// The deals table is reached through entry 4 of btnTrade06's menu.
		TradeFlow.menu(table, "btnTrade06", 4);
		table = table("成交单");
		String deals = TradeFlow.rows();
		// The deal number and price vary, so both are matched as digits only.
		assertTrue(deals, deals.matches("(?s)\\d+ \\d\\d:\\d\\d:\\d\\d \\d+ cu1309 买入 订立 \\d+ 1 未指定\n.*"));
	}

	/** The text a cell of the table shows. */
	private static String cell(int row, int column) throws Exception {
		// The cell text is read by reflection with access forced, so renaming the field breaks
		// this with NoSuchFieldException.
		java.lang.reflect.Field text = CellItem.class.getDeclaredField("text");
		text.setAccessible(true);
		// Indexes are grid cells, where row 0 is the header; dataRows has no header, so grid row r
		// shows dataRows[r - 1].
		return (String) text.get(JMarketView.instance.tradeSession.gridTable.cells[row][column].view);
	}

	@Test
	public void theQuotesProfitOfAPositionTakesItsOwnColumnAndLeavesTheAvailableAmount() throws Exception {
		JTradeOrder order = TradeFlow.orderPage("800001", "111111");
		AppHost.click(AppHost.view(order, "btnQuote02"));
		table("订货单");
		com.brilaria.link.TradeSession session = JMarketView.instance.tradeSession;
		// The search starts at grid row 1 and checks dataRows[row - 1]; with no cu1309 row it runs
		// past the end and throws ArrayIndexOutOfBoundsException.
		int row = 1;
		while (!session.dataRows[row - 1][0].equals("cu1309"))
			row++;
		// the quote session hands on the quotes of its list as they come
		session.updateSurplus(JMarketView.instance.marketData.quoteList.holdings);
		// After the profit update, column 3 still shows the row's own value, so the profit did not
		// overwrite the available amount.
		assertEquals(session.dataRows[row - 1][3], cell(row, 3));
		// Column 6 carries the profit: its header reads 盈亏> and the row's cell holds a whole
		// number, possibly negative.
		assertEquals("盈亏>", cell(0, 6));
		assertTrue(cell(row, 6), cell(row, 6).matches("-?\\d+"));
	}

	@Test
	public void checkedOrdersAreCancelledAndLeaveTheList() throws Exception {
		JTradeOrder order = TradeFlow.orderPage("800001", "111111");
		// At 50000 the order stays reported but unfilled, as the row check below expects, so it
		// can still be cancelled.
		order(order, "orderbtnBuyPrice", "50000", "1");
		AppHost.click(AppHost.view(order, "btnQuote04"));
		ListViewTable table = table("委托撤单");
		// The reference to the first row is kept; its id first[0] names the order in the result
		// dialog and in the final wait.
		String[] first = JMarketView.instance.tradeSession.dataRows[0];
		// Strips the leading id and time and the " 未指定" field, leaving only the order's own fields
		// to compare.
		assertEquals("cu1309 买入 订立 50000 1 已报", String.join(" ", first).replaceAll("^\\d+ \\S+ ", "").replace(" 未指定", ""));
		// Grid row 1 is the same order as dataRows[0].
		tap(table, 1);
		AppHost.click(AppHost.view(table, "btnTrade04"));
		// The result dialog names the order id; the negative button only closes it.
		TradeFlow.press(TradeFlow.dialog("委托号" + first[0] + "，撤单结果：撤单成功！\n"), DialogInterface.BUTTON_NEGATIVE);
		// The id is matched with a trailing space so that a longer id beginning with the same
		// digits cannot keep the wait from ending.
		assertTrue(AppHost.waitFor(() -> !TradeFlow.rows().contains(first[0] + " "), 10000));
	}

	@Test
	public void transferFromAPositionOpensTheOrderPagePresetToCloseIt() throws Exception {
		JTradeOrder order = TradeFlow.orderPage("800001", "111111");
		AppHost.click(AppHost.view(order, "btnQuote02"));
		ListViewTable table = table("订货单");
		int row = 1;
		// The same row search as above; it throws if the table has no m1309 row.
		while (!JMarketView.instance.tradeSession.dataRows[row - 1][0].equals("m1309"))
			row++;
		// Selecting the m1309 row first makes btnTrade02 open the order page for that position.
		tap(table, row);
		AppHost.click(AppHost.view(table, "btnTrade02"));
		order = TradeFlow.page(JTradeOrder.class);
		// A copy is needed because order is reassigned, and the lambda below can capture only an
		// effectively final variable.
		JTradeOrder page = order;
		// The quantity field is filled after the page opens, so it is waited for; 5 is the m1309
		// position's amount.
		assertTrue(AppHost.waitFor(() -> "5".equals(TradeFlow.text(page, "OrderNumber")), 10000));
		assertEquals("m1309", TradeFlow.text(order, "orderCode"));
		TradeFlow.ownQuote(order, 3502, 1);
		// The page comes preset to close: closestore checked and openstore not.
		assertTrue(((RadioButton) AppHost.view(order, "closestore")).isChecked());
		assertFalse(((RadioButton) AppHost.view(order, "openstore")).isChecked());
	}
}
