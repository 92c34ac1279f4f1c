package com.lorsaren.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.brilaria.core.NewsListManager;
import com.brilaria.plan.model.PacketHeader;
import com.common.StringUtil;

import com.view.android.jingwangantaixianhuo.AppHost;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.QuoteInfo;

/** News, F10, warnings and the message center, from the screens where a user opens them. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	private static boolean shows(View view, String text) throws Exception {
		return AppHost.waitFor(() -> AppHost.texts(view).toString().contains(text), 10000);
	}

	/** The first list under the view. */
	private static ListView list(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = list(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Logged in, as after a fresh start. A screen an earlier test left is not destroyed under Robolectric: its
	 * statics are cleared as onDestroy would. */
	private static JMarketView open() throws Exception {
		JQuoteNewsTitle.instance = null;
		JQuoteEWS.instance = null;
		return MarketScreen.open();
	}

	/** Logged in, on the minute trend of the contract the keypad search finds (one hit). */
	private static JMarketView trend(String code, String... keys) throws Exception {
		JMarketView m = open();
		AppHost.clickItem(AppHost.view(m, "gridText"), 0);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).size() > 0));
		AppHost.key(m, KeyEvent.KEYCODE_SEARCH);
		AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
		for (String key : keys) {
			AppHost.click(search.findViewById(m.getResources().getIdentifier(key, "id", m.getPackageName())));
		}
		AppHost.click(search.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(MarketScreen.waitFor(() -> (m.marketData.state & 0xff00) == 33792 && m.marketData.currentItem != null
				&& code.equals(StringUtil.toCode(m.marketData.currentItem.contract.market.code))));
		return m;
	}

	@Test
	public void newsFromTheHomeGridOpensColumnsTitlesAndTextAndBackReturns() throws Exception {
		JMarketView market = open();
		AppHost.clickItem(AppHost.view(market, "gridimage"), 3);
		assertTrue(AppHost.waitFor(() -> AppHost.current() instanceof JQuoteNewsTitle, 5000));
		JQuoteNewsTitle news = (JQuoteNewsTitle) AppHost.current();
		View screen = news.getWindow().getDecorView();
		assertTrue(shows(news.listView, "[要闻, 品种动态]"));
		AppHost.clickItem(news.listView, 1);
		assertTrue(shows(news.listView, "[白糖产区天气良好, 豆粕需求回暖, 沪铜库存继续下降]"));
		AppHost.clickItem(news.listView, 1);
		assertTrue(shows(screen, "养殖利润改善带动饲料需求，豆粕现货成交放量。"));
		AppHost.key(news, KeyEvent.KEYCODE_BACK);
		assertTrue(shows(news.listView, "[白糖产区天气良好, 豆粕需求回暖, 沪铜库存继续下降]"));
		AppHost.key(news, KeyEvent.KEYCODE_BACK);
		assertTrue(shows(news.listView, "[要闻, 品种动态]"));
		AppHost.key(news, KeyEvent.KEYCODE_BACK);
		assertTrue(news.isFinishing());
		assertEquals(market, AppHost.current());
	}

	/** A news list that comes before its screen waits for the screen, also through the wake a trade screen gives. */
	@Test
	public void aNewsListWaitsForItsScreenThroughAnotherScreensWake() throws Exception {
		JMarketView market = open();
		byte[] body = ("3\u00011\u00010\u0001InfoIndex\u0001BeginPos\u0001TotalCount\u000150\u00010\u00011\u0001"
				+ "6\u00011\u00010\u0001InfoIndex\u0001DataType\u0001InfoType\u0001ChildDataType\u0001Content\u0001"
				+ "UpdateTime\u000151\u00011\u00010\u00011\u0001要闻\u0001\u0001").getBytes(StandardCharsets.UTF_8);
		PacketHeader head = new PacketHeader();
		head.command.type = 1001;
		head.length = 15 + body.length;
		NewsListManager news = new NewsListManager(market.marketData);
		Thread reader = new Thread(() -> news.parseResponse(new DataInputStream(new ByteArrayInputStream(body)), head));
		reader.start();
		assertTrue(AppHost.waitFor(() -> reader.getState() == Thread.State.WAITING, 5000));
		NewsListManager.wakeWaiters();
		reader.join(1000);
		assertTrue(reader.isAlive());
		reader.interrupt();
		reader.join(5000);
	}

	/** Opens the message center from the home grid, then its first group (系统消息), and returns the center. */
	private static JQuoteMC systemMessages() throws Exception {
		JMarketView market = open();
		AppHost.clickItem(AppHost.view(market, "gridimage"), 2);
		assertTrue(AppHost.waitFor(() -> AppHost.current() instanceof JQuoteMC, 5000));
		JQuoteMC center = (JQuoteMC) AppHost.current();
		View screen = center.getWindow().getDecorView();
		assertTrue(shows(screen, "消息中心, 系统消息, 交易提醒]"));
		AppHost.clickItem(list(screen), 0);
		assertTrue(shows(screen, "系统消息, 新版本发布\n2013-06-20 08:00:00, 系统维护通知\n2013-06-19 18:00:00]"));
		return center;
	}

	@Test
	public void messageCenterShowsGroupsThenAGroupsMessagesThenOneMessage() throws Exception {
		JQuoteMC center = systemMessages();
		View screen = center.getWindow().getDecorView();
		AppHost.clickItem(list(screen), 0);
		assertTrue(shows(screen, "新版本发布\n2013-06-20 08:00:00\n\n新版本优化了K线显示，请在系统设置中升级。"));
		AppHost.key(center, KeyEvent.KEYCODE_BACK);
		assertTrue(shows(screen, "系统维护通知"));
	}

	@Test
	public void aNoticeOfAGroupTheCenterDoesNotListLeavesTheOpenedGroupsMessagesAlone() throws Exception {
		JQuoteMC center = systemMessages();
		View screen = center.getWindow().getDecorView();
		// group 3 (预警通知) is not listed; the broadcast after it is handled once all that notice asked for arrived
		QuoteInfo info = AppHost.servers().quote.info;
		int warning = info.pushInfo("价格预警", "沪铜1309触及预警价。", "3");
		assertTrue(AppHost.waitFor(() -> String.valueOf(info.acks).contains("InfoID=" + warning + "\n"), 10000));
		int broadcast = info.pushInfo("系统公告", "今晚夜盘正常交易。", "1");
		assertTrue(AppHost.waitFor(() -> String.valueOf(info.acks).contains("InfoID=" + broadcast + "\n"), 10000));
		// the notices' prompts closed, the center is in front again
		for (int i = 0; i < 5 && AppHost.current() != center; i++) {
			AppHost.current().finish();
		}
		new Instrumentation().callActivityOnResume(center);
		AppHost.clickItem(list(screen), 0);
		assertTrue(shows(screen, "新版本发布\n2013-06-20 08:00:00\n\n新版本优化了K线显示，请在系统设置中升级。"));
	}

	@Test
	public void newsFromAContractsMenuIsHeadedByItsOwnColumnAndBackReturnsToItsTrend() throws Exception {
		JMarketView m = trend("cu1309", "Btnzimu", "CBtn", "UBtn", "numberBtn", "Btn1", "Btn3", "Btn0", "Btn9");
		MarketScreen.menu(m, "资讯");
		assertTrue(AppHost.waitFor(() -> AppHost.current() instanceof JQuoteNewsTitle, 5000));
		JQuoteNewsTitle news = (JQuoteNewsTitle) AppHost.current();
		assertTrue(shows(news.getWindow().getDecorView(), "沪铜1309 资讯, 沪铜1309, 要闻, 品种动态]"));
		AppHost.clickItem(news.listView, 0);
		assertTrue(shows(news.listView, "[沪铜库存继续下降]"));
		AppHost.key(news, KeyEvent.KEYCODE_BACK);
		AppHost.key(news, KeyEvent.KEYCODE_BACK);
		assertTrue(news.isFinishing());
		assertEquals(33792, m.marketData.state & 0xff00);
	}

	@Test
	public void f10ShowsTheContractsText() throws Exception {
		JMarketView m = trend("cu1309", "Btnzimu", "CBtn", "UBtn", "numberBtn", "Btn1", "Btn3", "Btn0", "Btn9");
		MarketScreen.menu(m, "F10");
		assertTrue(AppHost.waitFor(() -> AppHost.current() instanceof JQuoteF10, 5000));
		assertTrue(shows(AppHost.current().getWindow().getDecorView(),
				"沪铜1309 F10, 沪铜1309：交易单位5吨/手，最小变动价位10元/吨，涨跌停板幅度为上一交易日结算价的5%，交易保证金为合约价值的8%。]"));
	}

	@Test
	public void warningOrdersAreAddedChangedAndDeletedOnTheServerAndACrossedBoundIsAnAlert() throws Exception {
		JMarketView m = trend("cu1309", "Btnzimu", "CBtn", "UBtn", "numberBtn", "Btn1", "Btn3", "Btn0", "Btn9");
		QuoteInfo info = AppHost.servers().quote.info;
		List<String> before = info.orders();
		MarketScreen.menu(m, "预警");
		assertTrue(AppHost.waitFor(() -> AppHost.current() instanceof JQuoteEWS, 5000));
		JQuoteEWS ews = (JQuoteEWS) AppHost.current();
		View screen = ews.getWindow().getDecorView();
		// a price above 32767: the bounds too
		int price = (int) AppHost.servers().market.price("cu1309");
		AppHost.click(button(screen, "添加"));
		AppHost.click(fill(".", "" + (price - 2000), "3").getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(AppHost.waitFor(() -> dialog().contains("输入的数值不合法！"), 5000));
		assertEquals(before, info.orders());
		AppHost.click(button(screen, "添加"));
		AppHost.click(fill("" + (price - 1000), "" + (price - 2000), "3").getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(shows(list(screen), "沪铜1309(cu1309)  上限 " + (price - 1000) + "  下限 " + (price - 2000)));
		assertEquals(before.size() + 1, info.orders().size());

		AppHost.clickItem(list(screen), AppHost.texts(list(screen)).size() - 1);
		assertTrue(dialog().contains("" + (price - 1000)));
		AppHost.click(fill("" + (price + 3000), "" + (price - 3000)).getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(shows(list(screen), "上限 " + (price + 3000) + "  下限 " + (price - 3000)));
		assertTrue(info.orders().contains("cu1309 " + (price + 3000) + " " + (price - 3000)));

		AppHost.click(button(screen, "预警记录"));
		assertTrue(shows(list(screen), "沪铜1309"));
		assertTrue(AppHost.texts(list(screen)).toString().contains("超过价格上限  已触发"));

		AppHost.click(button(screen, "预警单"));
		assertTrue(shows(list(screen), "上限 " + (price + 3000)));
		AppHost.clickItem(list(screen), AppHost.texts(list(screen)).size() - 1);
		AppHost.click(fill().getButton(AlertDialog.BUTTON_NEUTRAL));
		assertTrue(AppHost.waitFor(() -> info.orders().equals(before), 10000));
		assertTrue(AppHost.waitFor(() -> !AppHost.texts(screen).toString().contains("上限 " + (price + 3000)), 10000));
	}

	/** The texts of the dialog in front. */
	private static String dialog() {
		return AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
	}

	private static View button(View screen, String text) {
		for (View v : screen.getTouchables()) {
			if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
				return v;
			}
		}
		throw new AssertionError(text);
	}

	/** Types the values into the fields of the warning order dialog now open; returns the dialog. */
	private static AlertDialog fill(String... values) {
		AppHost.idle();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		ViewGroup form = (ViewGroup) ((EditText) d.findViewById(android.R.id.custom).getTouchables().get(0)).getParent();
		for (int i = 0; i < values.length; i++) {
			((EditText) form.getChildAt(i)).setText(values[i]);
		}
		return d;
	}
}
