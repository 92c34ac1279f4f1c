/*
 * Shared steps for the trade tests, all driving one app through AppHost. market() gives a fresh
 * quote login, tradeButton() and loginPage() go from there to the notice or the login page, and
 * typeLogin() and orderPage() continue into trading. The menu, page and dialog helpers then move
 * between the trade pages and wait on them. State shared between tests lives in
 * JMarketView.instance and its tradeSession, which leave() and market() clear before each new
 * login.
 */
package com.lorsaren.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorsaren.market.JMarketView;
import com.view.android.jingwangantaixianhuo.AppHost;
import com.view.android.jingwangantaixianhuo.R;

import org.robolectric.shadows.ShadowDialog;

import stubs.StubServers;

/** The steps a trading user takes, for the trade tests: from the market screen's trade button to the trade pages. */
final class TradeFlow {
	private TradeFlow() {
	}

	static StubServers stubs() throws Exception {
		return AppHost.servers();
	}

	/** Drops the trade connection of the test before (its timers would post to later tests' screens). */
	static void leave() {
		// Both null checks let this run before any login or after a test that never reached
		// trading.
		if (JMarketView.instance != null && JMarketView.instance.tradeSession != null)
			JMarketView.instance.tradeSession.connection.disconnect();
	}

	/** Logged in to quotes: the market screen. */
	static JMarketView market() throws Exception {
		// Clears the previous test's trade connection and the static list state before logging in,
		// so the new login does not see old pages or lists.
		leave();
		ListViewTable.currentInstance = null;
		com.brilaria.link.TradeSession.stockList = null;
		JMarketView market = AppHost.login("demo", "123456");
		assertNotNull(market);
		return market;
	}

	/** Logged in to quotes, a contract chosen on the market screen, the trade button pressed: the page that opens. */
	static Activity tradeButton() throws Exception {
		return tradeButton(market());
	}

	/** On the market screen: the first contract of 上海期货 chosen (on the home page), the trade button pressed; the page that opens. */
	static Activity tradeButton(JMarketView market) throws Exception {
		// Picks a contract only when the home grid is showing; on the list it keeps the current
		// one.
		if (AppHost.view(market, "gridText").isShown())
			AppHost.clickItem(AppHost.view(market, "gridText"), 0);
		// The trade button needs the list's holdings, so it is pressed only once they hold at
		// least one entry.
		assertTrue(AppHost.waitFor(() -> market.marketData.quoteList.holdings != null
				&& market.marketData.quoteList.holdings.length > 0, 10000));
		AppHost.click(AppHost.view(market, "quotebutton4"));
		// Returns whatever page the button starts, the risk notice or the login page.
		return AppHost.follow();
	}

	/** The trade login page reached through the risk notice (accepted). */
	static JTradeLogin loginPage() throws Exception {
		return loginPage(market());
	}

	/** From the market screen: the trade button, the risk notice (if shown) accepted. */
	static JTradeLogin loginPage(JMarketView market) throws Exception {
		Activity page = tradeButton(market);
		// The notice appears only while the risk choice is unsaved; accepting it starts the login
		// page, which follow() then returns.
		if (page instanceof JDialog) {
			AppHost.click(AppHost.view(page, "btnDialogOK"));
			AppHost.idle();
			page = AppHost.follow();
		}
		return (JTradeLogin) page;
	}

	/** Types account and password on the trade login page and presses login. */
	static void typeLogin(Activity login, String account, String password) {
		((TextView) AppHost.view(login, "loginName")).setText(account);
		((TextView) AppHost.view(login, "loginPwd")).setText(password);
		AppHost.click(AppHost.view(login, "btnLogin"));
		// Idles so the click's handlers run before the caller checks the result.
		AppHost.idle();
	}

	/** Logged in to trading: the order page. */
	static JTradeOrder orderPage(String account, String password) throws Exception {
		typeLogin(loginPage(), account, password);
		// Up to 10 s for the login reply before the order page is expected in front.
		assertTrue(AppHost.waitFor(() -> AppHost.current() instanceof JTradeOrder, 10000));
		return (JTradeOrder) AppHost.current();
	}

	/** Waits until a page of the class is in front. */
	static <T extends Activity> T page(Class<T> cls) throws Exception {
		// The class name is the failure message, so a timeout says which page never appeared.
		assertTrue(cls.getSimpleName(), AppHost.waitFor(() -> cls.isInstance(AppHost.current()), 10000));
		return cls.cast(AppHost.current());
	}

	/** Opens the page's menu with its menu button and picks the item. */
	static void menu(Activity page, String button, int item) throws Exception {
		AppHost.click(AppHost.view(page, button));
		AppHost.idle();
		PopupWindow popup = null;
		// Finds the menu's popup by field type through reflection; if the class declares several
		// PopupWindow fields, the last one listed is used.
		for (java.lang.reflect.Field f : page.getClass().getDeclaredFields())
			if (f.getType() == PopupWindow.class)
				popup = (PopupWindow) f.get(page);
		assertTrue(popup.isShowing());
		AdapterView<?> grid = (AdapterView<?>) popup.getContentView().findViewById(R.id.menuGridChange);
		// Position and id are both the item index, and no view is passed.
		grid.performItemClick(null, item, item);
		AppHost.idle();
	}

	/** Waits for a dialog with this text, then returns it. */
	static AlertDialog dialog(String text) throws Exception {
		// Up to 10 s for the latest dialog to show exactly this message; the text is the failure
		// message on timeout.
		assertTrue(text, AppHost.waitFor(() -> text.equals(dialogText()), 10000));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses a button of the dialog (DialogInterface.BUTTON_POSITIVE, ...); its listener runs. */
	static void press(AlertDialog dialog, int which) {
		AppHost.click(dialog.getButton(which));
		AppHost.idle();
	}

	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null unless the latest dialog is an AlertDialog that is still showing.
		return d instanceof AlertDialog && d.isShowing() ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : null;
	}

	static String text(Activity page, String id) {
		return ((TextView) AppHost.view(page, id)).getText().toString();
	}

	/**
	 * Waits for the order page's quote, then checks it is the stub contract's own (its previous close and price tick
	 * from stubs/data): bid and ask a tick either side of the last price, the change from the previous close.
	 */
	static void ownQuote(Activity order, double preClose, double tick) throws Exception {
		assertTrue(AppHost.waitFor(() -> !text(order, "tv_BuyPrice").equals("-"), 10000));
		double last = Double.parseDouble(text(order, "OrderCurrentPrice"));
		// With a last price of 100 and a tick of 1 the bid reads 99 and the ask 101; a previous
		// close of 95 gives a change of 5.
		assertEquals(last - tick, Double.parseDouble(text(order, "tv_BuyPrice")), 1e-6);
		assertEquals(last + tick, Double.parseDouble(text(order, "tv_SellPrice")), 1e-6);
		assertEquals(last - preClose, Double.parseDouble(text(order, "tv_incdec")), 1e-6);
	}

	/** The rows the trade table shows (as the session hands them to the grid). */
	static String rows() {
		String[][] rows = JMarketView.instance.tradeSession.dataRows;
		StringBuilder b = new StringBuilder();
		// Each row becomes one line of space-joined cells; with no rows the result is empty.
		if (rows != null)
			for (String[] r : rows)
				b.append(String.join(" ", r)).append('\n');
		return b.toString();
	}
}
