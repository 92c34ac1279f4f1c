/*
 * Exercises the order page for user 800002: the contract carried over from the market screen, buys
 * and sells through the confirmation dialog, the price and quantity step buttons, one-key ordering
 * and the trade settings page. Every test opens the page through TradeFlow.orderPage and leaves
 * trading afterwards in leaveTrading. type() only fills the form, so the test chooses the button
 * that sends. Settings are checked twice: in the shared preferences file trade129 and in what the
 * order page shows after returning from the settings page.
 */
package com.lorsaren.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.common.AppConfig;
import com.lorsaren.market.JMarketView;
import com.view.android.jingwangantaixianhuo.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order page: the contract from the market screen, orders, the form helpers, one-key ordering, trade settings. */
@RunWith(RobolectricTestRunner.class)
public class TradeOrderTest {

	@After
	public void leaveTrading() {
		TradeFlow.leave();
	}

	/**
	 * Fills price and quantity without pressing anything, leaving the choice of buy or sell to the
	 * caller.
	 */
	private static void type(JTradeOrder order, String price, String quantity) {
		((EditText) AppHost.view(order, "OrderPrice")).setText(price);
		((EditText) AppHost.view(order, "OrderNumber")).setText(quantity);
	}

	@Test
	public void theContractFromTheMarketIsShownAndABuyIsSentAfterConfirmation() throws Exception {
		JTradeOrder order = TradeFlow.orderPage("800002", "222222");
		// The page opens on cu1309, the market screen's contract, and the price field shows 对手价
		// until a price is typed.
		assertEquals("cu1309", TradeFlow.text(order, "orderCode"));
		assertEquals("委托下单(沪铜1309)", order.getTitle().toString());
		assertEquals("对手价", TradeFlow.text(order, "OrderPrice"));
		TradeFlow.ownQuote(order, 52150, 10);
		// For this user one_toggle starts out checked.
		assertTrue(((ToggleButton) AppHost.view(order, "one_toggle")).isChecked());
		type(order, "50000", "2");
		AppHost.click(AppHost.view(order, "orderbtnBuyPrice"));
		// The confirmation gives contract, direction, quantity and price, each on its own line, so
		// any wrong field shows up as a text mismatch here.
		AlertDialog confirm = TradeFlow.dialog("合约:cu1309\n方向:买入  订立\n数量:2\n价格:50000\n确认吗？");
		TradeFlow.press(confirm, DialogInterface.BUTTON_POSITIVE);
		TradeFlow.dialog("委托交易成功！");

		// 99999 is still sent after confirmation, and the answer is the limit message shown in a
		// dialog instead of the success text.
		type(order, "99999", "1");
		AppHost.click(AppHost.view(order, "orderbtnSellPrice"));
		TradeFlow.press(TradeFlow.dialog("合约:cu1309\n方向:卖出  订立\n数量:1\n价格:99999\n确认吗？"), DialogInterface.BUTTON_POSITIVE);
		TradeFlow.dialog("委托价格超出涨跌停板！");
	}

	@Test
	public void oneKeyOrderingIsSavedAndSendsWithoutConfirmation() throws Exception {
		JTradeOrder order = TradeFlow.orderPage("800002", "222222");
		AppHost.click(AppHost.view(order, "one_toggle"));
		// The toggle asks first, using the text from AppConfig.getOneKeyMessage, and the change is
		// made only on the positive button.
		TradeFlow.press(TradeFlow.dialog(AppConfig.getOneKeyMessage()), DialogInterface.BUTTON_POSITIVE);
		// The default of 1 passed to getInt means a missing TradeOK key fails this check as well.
		assertEquals(0, AppHost.app().getSharedPreferences("trade129", 0).getInt("TradeOK", 1));
		type(order, "54000", "1");
		// With TradeOK at 0 the sell goes out with no confirmation, so the success dialog is the
		// first one to appear.
		AppHost.click(AppHost.view(order, "orderbtnSellPrice"));
		TradeFlow.dialog("委托交易成功！");

		// Going to the settings page and back gives a fresh order page, whose toggle then reads
		// unchecked.
		TradeFlow.menu(order, "btnQuote06", 1);
		AppHost.click(AppHost.view(TradeFlow.page(JTradeSetUp.class), "btnTradeSetUpBack"));
		order = TradeFlow.page(JTradeOrder.class);
		assertFalse(((ToggleButton) AppHost.view(order, "one_toggle")).isChecked());
	}

	@Test
	public void priceAndQuantityHelpersEditTheForm() throws Exception {
		JTradeOrder order = TradeFlow.orderPage("800002", "222222");
		String ask = TradeFlow.text(order, "tv_SellPrice");
		String bid = TradeFlow.text(order, "tv_BuyPrice");
		// When no ask is quoted the field shows "-", and the current price becomes the starting
		// price instead.
		String start = ask.equals("-") ? TradeFlow.text(order, "OrderCurrentPrice") : ask;
		// The first backbtn01 press only fills the starting price into the field; the second
		// lowers it by one.
		AppHost.click(AppHost.view(order, "backbtn01"));
		assertEquals(start, TradeFlow.text(order, "OrderPrice"));
		AppHost.click(AppHost.view(order, "backbtn01"));
		// parseInt needs a whole-number price; with a starting price of 52150 the second press
		// gives 52149.
		String lower = String.valueOf(Integer.parseInt(start) - 1);
		assertEquals(lower, TradeFlow.text(order, "OrderPrice"));
		// Both direction buttons mirror the typed price.
		assertEquals(lower, TradeFlow.text(order, "orderbtnBuyPrice"));
		assertEquals(lower, TradeFlow.text(order, "orderbtnSellPrice"));
		// backbtn02 raises the price by one, back to the starting price.
		AppHost.click(AppHost.view(order, "backbtn02"));
		assertEquals(start, TradeFlow.text(order, "OrderPrice"));

		((EditText) AppHost.view(order, "OrderNumber")).setText("1");
		// backbtn04 adds one lot per press, 1 to 2 to 3, and backbtn03 takes one off, leaving 2.
		AppHost.click(AppHost.view(order, "backbtn04"));
		AppHost.click(AppHost.view(order, "backbtn04"));
		assertEquals("3", TradeFlow.text(order, "OrderNumber"));
		AppHost.click(AppHost.view(order, "backbtn03"));
		assertEquals("2", TradeFlow.text(order, "OrderNumber"));

		// After orderbtnPrice the price field reads 对手价 again, and the buy button shows the ask
		// while the sell button shows the bid.
		AppHost.click(AppHost.view(order, "orderbtnPrice"));
		assertEquals("对手价", TradeFlow.text(order, "OrderPrice"));
		assertEquals(ask, TradeFlow.text(order, "orderbtnBuyPrice"));
		assertEquals(bid, TradeFlow.text(order, "orderbtnSellPrice"));
		((RadioButton) AppHost.view(order, "closestore")).setChecked(true);
		// orderbtnDefault sets the quantity back to 1 and the direction back to open, undoing the
		// closestore choice made just above.
		AppHost.click(AppHost.view(order, "orderbtnDefault"));
		assertEquals("1", TradeFlow.text(order, "OrderNumber"));
		assertTrue(((RadioButton) AppHost.view(order, "openstore")).isChecked());
	}

	@Test
	public void tradeSettingsAreSavedAndUsedByTheOrderPage() throws Exception {
		JTradeOrder order = TradeFlow.orderPage("800002", "222222");
		// Entry 1 of btnQuote06's menu opens the trade settings.
		TradeFlow.menu(order, "btnQuote06", 1);
		JTradeSetUp setUp = TradeFlow.page(JTradeSetUp.class);
		ListView rows = (ListView) AppHost.view(setUp, "m_dlstview");
		// Row 0 opens a popup list whose item 1 becomes that row's value (不显示 in the check below).
		AppHost.clickItem(rows, 0);
		AppHost.clickItem(((android.widget.PopupWindow) org.robolectric.Shadows.shadowOf(AppHost.app()).getLatestPopupWindow())
				.getContentView().findViewById(com.view.android.jingwangantaixianhuo.R.id.viewba), 1);
		// Row 2 opens an editor; typing 2 and pressing addhands once gives 3, which dbtn_ok keeps.
		AppHost.clickItem(rows, 2);
		android.view.View editor = org.robolectric.Shadows.shadowOf(AppHost.app()).getLatestPopupWindow().getContentView();
		((EditText) editor.findViewById(com.view.android.jingwangantaixianhuo.R.id.dedit)).setText("2");
		AppHost.click(editor.findViewById(com.view.android.jingwangantaixianhuo.R.id.addhands));
		AppHost.click(editor.findViewById(com.view.android.jingwangantaixianhuo.R.id.dbtn_ok));
		AppHost.idle();
		// texts() flattens every row into its name, description and value in layout order, three
		// strings per row.
		assertEquals("[风险提示, 是否显示风险提示, 不显示, 下单加入自选, 是否将下单项加入自选, 是, 默认手数, 设置交易的默认手数, 3]",
				AppHost.texts(rows).toString());
		AppHost.click(AppHost.view(setUp, "btnTradeSetUpSave"));
		TradeFlow.dialog("保存成功");
		// Saving writes the lot count to EntrustNumber; the default of 1 keeps a missing key from
		// passing.
		assertEquals(3, AppHost.app().getSharedPreferences("trade129", 0).getInt("EntrustNumber", 1));

		AppHost.click(AppHost.view(setUp, "btnTradeSetUpBack"));
		order = TradeFlow.page(JTradeOrder.class);
		// The order page then starts from the saved 3 lots.
		assertEquals("3", TradeFlow.text(order, "OrderNumber"));
		// After entry 6 of the same menu, the market screen's trade button yields a JTradeLogin,
		// so trading needs a new login.
		TradeFlow.menu(order, "btnQuote06", 6);
		JMarketView market = TradeFlow.page(JMarketView.class);
		assertTrue(TradeFlow.tradeButton(market) instanceof JTradeLogin);
	}
}
