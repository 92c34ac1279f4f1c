/*
 * Tests entry to and exit from trading: the risk notice with its do-not-show-again box, choosing a
 * trade server, failed and cancelled logins, and exit. Each test starts from a fresh quote login
 * through TradeFlow and leaves the trade connection dropped afterwards. Where a test changes stub
 * settings, such as the server list or the reply delay, it restores them in a finally block.
 */
package com.lorsaren.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.common.AppConfig;
import com.lorsaren.market.JMarketView;
import com.net.ConnectionBase;
import com.view.android.jingwangantaixianhuo.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Into trading and out again: the risk notice, the trade login, exit. */
@RunWith(RobolectricTestRunner.class)
public class TradeEntryTest {

	@After
	public void leaveTrading() {
		TradeFlow.leave();
	}

	@Test
	public void riskNoticeRefusedGoesBackAcceptedOpensTheLoginAndNoMoreHintIsKept() throws Exception {
		// With showRisk at 0 the trade button shows the notice first.
		AppConfig.showRisk = 0;
		Activity notice = TradeFlow.tradeButton();
		assertTrue(notice instanceof JDialog);
		assertEquals(AppConfig.getRiskNotice(), TradeFlow.text(notice, "t_newstext"));
		assertEquals("拒绝", TradeFlow.text(notice, "btnDialogBack"));
		// Refusing closes the notice and returns to the market screen.
		AppHost.click(AppHost.view(notice, "btnDialogBack"));
		JMarketView market = TradeFlow.page(JMarketView.class);

		notice = TradeFlow.tradeButton(market);
		assertTrue(notice instanceof JDialog);
		((CheckBox) AppHost.view(notice, "cbnomorehint")).setChecked(true);
		AppHost.click(AppHost.view(notice, "btnDialogOK"));
		JTradeLogin login = TradeFlow.page(JTradeLogin.class);
		// The preference file trade129 stores the choice as ShowRisk = 1.
		assertEquals(1, AppHost.app().getSharedPreferences("trade129", 0).getInt("ShowRisk", 0));
		AppHost.key(login, android.view.KeyEvent.KEYCODE_BACK);
		market = TradeFlow.page(JMarketView.class);
		// With the choice saved, the trade button opens the login page directly, with no notice.
		assertTrue(TradeFlow.tradeButton(market) instanceof JTradeLogin);
	}

	@Test
	public void loginGoesToTheServerPickedAndOpensTheOrderPage() throws Exception {
		TradeFlow.stubs().auth.tradeServers.add(new String[] { "交易备站", "18809" });
		try {
			JTradeLogin login = TradeFlow.loginPage();
			Spinner servers = (Spinner) AppHost.view(login, "loginSpinnerServer");
			// The stub's list now has the main server and the added one.
			assertEquals(2, servers.getCount());
			assertEquals("交易主站", servers.getItemAtPosition(0));
			servers.setSelection(1);
			TradeFlow.typeLogin(login, "800002", "222222");
			// The added server entry cannot be connected to, so the login fails with the network
			// message and the login button stays usable.
			TradeFlow.dialog("由于网络原因，交易服务器连接不上，请设置网络。");
			assertEquals("请设置网络", TradeFlow.text(login, "tvlogintrade"));
			assertEquals(View.VISIBLE, AppHost.view(login, "btnLogin").getVisibility());

			servers.setSelection(0);
			TradeFlow.typeLogin(login, "800002", "222222");
			JTradeOrder order = TradeFlow.page(JTradeOrder.class);
			assertEquals("委托下单(沪铜1309)", order.getTitle().toString());
			// the account is kept for the next login, its password is not
			assertEquals("800002", AppHost.app().getSharedPreferences("tradeaccount129", 0).getString("TradeLoginID", ""));
			// An empty default means no password was stored at all.
			assertEquals("", AppHost.app().getSharedPreferences("tradeaccount129", 0).getString("TradeLoginPW", ""));
		} finally {
			// Removes the added entry even on failure, so later tests see one server.
			TradeFlow.stubs().auth.tradeServers.remove(1);
		}
	}

	@Test
	public void wrongPasswordShowsTheServersTextAndEmptyFieldsThePrompt() throws Exception {
		JTradeLogin login = TradeFlow.loginPage();
		// An empty password is refused on the page with no server involved.
		TradeFlow.typeLogin(login, "800002", "");
		TradeFlow.dialog("帐号或密码不能为空！");
		TradeFlow.typeLogin(login, "800002", "999999");
		TradeFlow.dialog("客户号或密码错误！");
		assertEquals("客户号或密码错误！", TradeFlow.text(login, "tvlogintrade"));
		assertEquals(View.VISIBLE, AppHost.view(login, "btnLogin").getVisibility());
		assertTrue(AppHost.current() instanceof JTradeLogin);
	}

	@Test
	public void cancelStopsTheLoginAttempt() throws Exception {
		JTradeLogin login = TradeFlow.loginPage();
		ConnectionBase link = JMarketView.instance.tradeSession.connection;
		int sent = link.sendCount;
		// Delaying the stub's replies by 1500 ms leaves time to cancel while the login is in
		// flight.
		TradeFlow.stubs().trade.replyDelayMillis = 1500;
		try {
			TradeFlow.typeLogin(login, "800002", "222222");
			assertEquals("正在验证帐号密码... ", TradeFlow.text(login, "tvlogintrade"));
			// cancelled while the server checks the login it was sent
			assertTrue(AppHost.waitFor(() -> link.sendCount > sent, 5000));
			AppHost.click(AppHost.view(login, "btnBack"));
			assertEquals("取消登录", TradeFlow.text(login, "tvlogintrade"));
			// 2500 ms is longer than the reply delay, so a late reply would have arrived by now,
			// yet the page stays and no login happens.
			AppHost.waitFor(() -> false, 2500);
			assertTrue(AppHost.current() instanceof JTradeLogin);
			assertFalse(JMarketView.instance.tradeSession.loggedIn);
		} finally {
			// Resets the delay even on failure so other tests get immediate replies.
			TradeFlow.stubs().trade.replyDelayMillis = 0;
		}
	}

	@Test
	public void exitTradingDisconnectsAndReturnsToTheMarketScreen() throws Exception {
		JTradeOrder order = TradeFlow.orderPage("800002", "222222");
		// Item 6 of the order menu exits trading.
		TradeFlow.menu(order, "btnQuote06", 6);
		JMarketView market = TradeFlow.page(JMarketView.class);
		assertFalse(market.tradeSession.loggedIn);
		// The session's inner connection is cleared, and the trade button again leads to the login
		// page.
		assertEquals(null, market.tradeSession.connection.connection);
		assertTrue(TradeFlow.loginPage(market) instanceof JTradeLogin);
	}
}
