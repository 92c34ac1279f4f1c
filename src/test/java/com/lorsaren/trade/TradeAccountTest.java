/*
 * Checks the account pages reached from the order page's menu: funds, the commodity list and
 * detail, the password change, and the bank transfer page with its log. Each test logs in to
 * trading through TradeFlow, and the @After method drops the trade connection so no timers outlive
 * the test. Pages are opened by the index of the menu item picked, and the stub server's account
 * data fixes the expected texts.
 */
package com.lorsaren.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.lorsaren.market.JMarketView;
import com.view.android.jingwangantaixianhuo.AppHost;
import com.zenretor.appview.UiMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account pages of the trade menu: funds (203), commodities (204), password (202), bank transfer. */
@RunWith(RobolectricTestRunner.class)
public class TradeAccountTest {

	@After
	public void leaveTrading() {
		// Runs even after a failed test, so the next test's login starts without the old
		// connection.
		TradeFlow.leave();
	}

	@Test
	public void fundsShowTheSixteenValuesOfTheAccount() throws Exception {
		JTradeOrder order = TradeFlow.orderPage("800002", "222222");
		// Item 5 of the order page's menu opens the funds page.
		TradeFlow.menu(order, "btnQuote06", 5);
		JTradeFunds funds = TradeFlow.page(JTradeFunds.class);
		// The account number appears in the first field once the funds reply has arrived.
		assertTrue(AppHost.waitFor(() -> TradeFlow.text(funds, "txtfunds").equals("800002"), 10000));
		assertEquals("100000.00", TradeFlow.text(funds, "txtfunds1"));
		// Fields 2 to 15 need only look like money, a possible minus and two decimals; together
		// with fields 0 and 1 these are the sixteen values.
		for (int i = 2; i < 16; i++)
			assertTrue(TradeFlow.text(funds, "txtfunds" + i), TradeFlow.text(funds, "txtfunds" + i).matches("-?\\d+\\.\\d\\d"));
	}

	@Test
	public void commodityListAndInfoComeFromTheServer() throws Exception {
		JTradeOrder order = TradeFlow.orderPage("800002", "222222");
		TradeFlow.menu(order, "btnQuote06", 3);
		JTradeShopList list = TradeFlow.page(JTradeShopList.class);
		android.widget.ListView items = (android.widget.ListView) AppHost.view(list, "shopinfolist");
		// More than four rows must have arrived before the fifth row, index 4, can be clicked
		// below.
		assertTrue(AppHost.waitFor(() -> items.getCount() > 4, 10000));
		// The title shows the range of rows, from 1 to the row count.
		assertEquals("商品列表 [1-" + items.getCount() + "]", list.getTitle().toString());
		assertEquals("[1 沪铜1309 cu1309, 2 沪铝1309 al1309]", AppHost.texts(AppHost.view(list, "shopinfolist")).subList(0, 2).toString());
		AppHost.clickItem(AppHost.view(list, "shopinfolist"), 4);
		JTradeShopInfo info = TradeFlow.page(JTradeShopInfo.class);
		assertTrue(AppHost.waitFor(() -> info.getTitle().toString().equals("豆粕1309 m1309"), 10000));
		// Only the last trade day is matched loosely, as any eight digits; every other line is
		// compared literally.
		assertTrue(TradeFlow.text(info, "t_shopinfotext"), TradeFlow.text(info, "t_shopinfotext").matches("商品码：m1309\n商品名称：豆粕1309\n"
				+ "当日涨幅上限：￥3642\n当日跌幅下限：￥3362\n买方保证金标准：6%\n卖方保证金标准：6%\n最后交易日：\\d{8}\n"
				+ "交易服务费标准（元/手）：2.0元\n交割服务费标准（元/手）：￥2.00\n"));
	}

	@Test
	public void passwordChangeIsCheckedThenAnsweredAndTheNewPasswordLogsIn() throws Exception {
		try {
			JTradeOrder order = TradeFlow.orderPage("800002", "222222");
			// Item 2 opens the password page; the following saves each trip one check, in the
			// order the page makes them.
			TradeFlow.menu(order, "btnQuote06", 2);
			JTradeUpdatePwd pwd = TradeFlow.page(JTradeUpdatePwd.class);
			((EditText) AppHost.view(pwd, "trade_newpwd")).setText("333333");
			AppHost.click(AppHost.view(pwd, "btnTradeSetUpSave"));
			TradeFlow.dialog("原密码不能为空！");
			((EditText) AppHost.view(pwd, "trade_oldpwd")).setText("222223");
			((EditText) AppHost.view(pwd, "trade_truepwd")).setText("333334");
			AppHost.click(AppHost.view(pwd, "btnTradeSetUpSave"));
			TradeFlow.dialog("新密码与确认密码不相等！");
			((EditText) AppHost.view(pwd, "trade_truepwd")).setText("333333");
			AppHost.click(AppHost.view(pwd, "btnTradeSetUpSave"));
			// With the fields consistent the request reaches the server, which rejects the wrong
			// old password.
			TradeFlow.dialog("原口令不正确!");
			((EditText) AppHost.view(pwd, "trade_oldpwd")).setText("222222");
			AppHost.click(AppHost.view(pwd, "btnTradeSetUpSave"));
			JTradeLogin login = TradeFlow.page(JTradeLogin.class);
			TradeFlow.dialog("密码修改成功，请重新登录。");
			// After a successful change the old password is refused and only the new one opens the
			// order page.
			TradeFlow.typeLogin(login, "800002", "222222");
			TradeFlow.dialog("客户号或密码错误！");
			TradeFlow.typeLogin(login, "800002", "333333");
			TradeFlow.page(JTradeOrder.class);
		} finally {
			// Resets the stub account's password even on failure, because every other trade test
			// logs in with 222222.
			TradeFlow.stubs().trade.setPassword("800002", "222222");
		}
	}

	@Test
	public void bankTransferAndTransferLogDoWhatTheirCodeDoes() throws Exception {
		TradeFlow.orderPage("800002", "222222");
		// The page is launched directly with its type extra rather than through a menu.
		Intent intent = new Intent(AppHost.app(), JTradeTransferring.class).putExtra("iCurType", 6);
		JTradeTransferring transfer = (JTradeTransferring) AppHost.launch(intent);
		assertEquals("银期转账", transfer.getTitle().toString());
		AppHost.click(AppHost.view(transfer, "btn_checkprice"));
		// The balance check fills the amount field with the account's 100000.00.
		assertTrue(AppHost.waitFor(() -> TradeFlow.text(transfer, "edcheckprice").equals("100000.00"), 10000));
		((EditText) AppHost.view(transfer, "tradeNumber")).setText("500");
		AppHost.click(AppHost.view(transfer, "btn_mfur_bank"));
		TradeFlow.dialog("当前没有银行信息,请跟开户期货公司联系！");
		// Item 3 of this page's menu opens the transfer log.
		TradeFlow.menu(transfer, "btnQuote06", 3);
		QueryTranTable log = TradeFlow.page(QueryTranTable.class);
		assertEquals("转账流水", log.getTitle().toString());
		// transfer rows as the session keeps a list reply (nothing here asks the server for them), then its list-ready code
		JMarketView.instance.tradeSession.dataRows = new String[][] {
				{ "20130901", "09:30:05", "1001", "工商银行", "银行转期货", "500.00", "人民币", "成功", "" } };
		UiMessage.send(34835);
		// The title gains its range once the rows are shown: one row gives [1-1].
		assertTrue(AppHost.waitFor(() -> log.getTitle().toString().equals("转账流水 [1-1]"), 10000));
		// The list shows the first eight cells of the row.
		assertEquals("[20130901, 09:30:05, 1001, 工商银行, 银行转期货, 500.00, 人民币, 成功]",
				AppHost.texts(AppHost.view(log, "tranlist")).toString());
		// Item 2 of the log's menu leads back to the transfer page.
		TradeFlow.menu(log, "btnQuote06", 2);
		assertEquals("银期转账", TradeFlow.page(JTradeTransferring.class).getTitle().toString());
	}
}
