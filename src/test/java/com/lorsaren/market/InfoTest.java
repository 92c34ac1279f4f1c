package com.lorsaren.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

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
}
