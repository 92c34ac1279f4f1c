package com.lorsaren.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.view.android.jingwangantaixianhuo.AppHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

	@Test
	public void newsFromTheHomeGridOpensColumnsTitlesAndTextAndBackReturns() throws Exception {
		JMarketView market = AppHost.login("demo", "123456");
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

	@Test
	public void messageCenterShowsGroupsThenAGroupsMessagesThenOneMessage() throws Exception {
		JMarketView market = AppHost.login("demo", "123456");
		AppHost.clickItem(AppHost.view(market, "gridimage"), 2);
		assertTrue(AppHost.waitFor(() -> AppHost.current() instanceof JQuoteMC, 5000));
		JQuoteMC center = (JQuoteMC) AppHost.current();
		View screen = center.getWindow().getDecorView();
		assertTrue(shows(screen, "消息中心, 系统消息, 交易提醒]"));
		AppHost.clickItem(list(screen), 0);
		assertTrue(shows(screen, "系统消息, 新版本发布\n2013-06-20 08:00:00, 系统维护通知\n2013-06-19 18:00:00]"));
		AppHost.clickItem(list(screen), 0);
		assertTrue(shows(screen, "新版本发布\n2013-06-20 08:00:00\n\n新版本优化了K线显示，请在系统设置中升级。"));
		AppHost.key(center, KeyEvent.KEYCODE_BACK);
		assertTrue(shows(screen, "系统维护通知"));
	}
}
