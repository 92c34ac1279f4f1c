/*
 * Checks how the trade session reacts when the stub trade server ends it, finds it idle too long,
 * keeps it alive, or cuts a reply short. Each test logs in to the order page, sets one switch on
 * TradeFlow.stubs().trade, then makes a request or waits, and checks which page and dialog follow.
 * The stub's idle limit is shared by the tests that follow, so the test that lowers it restores it
 * in finally.
 */
package com.lorsaren.trade;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lorsaren.market.JMarketView;
import com.view.android.jingwangantaixianhuo.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The trade session and the server: keepalive, expiry (-1), idle too long (-64), a line that drops. */
@RunWith(RobolectricTestRunner.class)
public class TradeSessionTest {

	@After
	public void leaveTrading() {
		TradeFlow.leave();
	}

	@Test
	public void aSessionTheServerEndedSendsTheTradePageBackToTheLoginWithItsText() throws Exception {
		JTradeOrder order = TradeFlow.orderPage("800002", "222222");
		// An expiry on the server shows only at the next request, which btnQuote02 makes.
		TradeFlow.stubs().trade.expireSessions();
		AppHost.click(AppHost.view(order, "btnQuote02"));
		TradeFlow.page(JTradeLogin.class);
		TradeFlow.dialog("身份不合法，请重新登陆！");
	}

	@Test
	public void idleTooLongIsToldWithTheServersTextAndTheNextRequestGoesToTheLogin() throws Exception {
		JTradeOrder order = TradeFlow.orderPage("800002", "222222");
		// With a limit of 0, the very next request counts as idle too long.
		TradeFlow.stubs().trade.idleLimitMillis = 0;
		try {
			((EditText) AppHost.view(order, "OrderPrice")).setText("50000");
			((EditText) AppHost.view(order, "OrderNumber")).setText("1");
			AppHost.click(AppHost.view(order, "orderbtnBuyPrice"));
			AppHost.idle();
			TradeFlow.press(TradeFlow.dialog(TradeFlow.dialogText()), DialogInterface.BUTTON_POSITIVE);
			TradeFlow.dialog("操作停止时间超过20分钟，请重新登录！");
		} finally {
			// Restored even when the test fails, because the stub is shared; 20 * 60 * 1000 ms is
			// 20 minutes.
			TradeFlow.stubs().trade.idleLimitMillis = 20 * 60 * 1000L;
		}
		// The idle reply also ends the session: the next request lands on the login page.
		AppHost.click(AppHost.view(order, "btnQuote04"));
		TradeFlow.page(JTradeLogin.class);
		TradeFlow.dialog("身份不合法，请重新登陆！");
	}

	@Test
	public void theKeepaliveGoesOutWhileLoggedInAndCarriesTheServersAnswer() throws Exception {
		TradeFlow.orderPage("800002", "222222");
		// No page action follows the expiry, so only the keepalive can find it; the wait allows 70
		// s, and the heartbeat count must have grown meanwhile.
		int heartbeats = TradeFlow.stubs().trade.heartbeats;
		TradeFlow.stubs().trade.expireSessions();
		assertTrue(AppHost.waitFor(() -> AppHost.current() instanceof JTradeLogin, 70000));
		assertTrue(TradeFlow.stubs().trade.heartbeats > heartbeats);
		TradeFlow.dialog("身份不合法，请重新登陆！");
	}

	@Test
	public void aReplyCutShortByADroppedLineShowsNoRows() throws Exception {
		JTradeOrder order = TradeFlow.orderPage("800001", "111111");
		TradeFlow.stubs().trade.cutNextReply = true;
		AppHost.click(AppHost.view(order, "btnQuote02"));
		TradeFlow.page(ListViewTable.class);
		// assertFalse on waitFor means no rows came at all within 3 seconds; the message shows
		// whatever the table rendered.
		assertFalse(TradeFlow.rows(), AppHost.waitFor(() -> JMarketView.instance.tradeSession.dataRows != null, 3000));
	}
}
