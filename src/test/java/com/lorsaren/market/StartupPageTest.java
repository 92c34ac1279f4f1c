package com.lorsaren.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.view.android.jingwangantaixianhuo.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The startup page (设为启动 / 取消启动): the next start opens the page that was set, or the home grid again. */
@RunWith(RobolectricTestRunner.class)
public class StartupPageTest {

	@Test
	public void aListSetAsStartupPageOpensAtTheNextStartUntilItIsCleared() throws Exception {
		JMarketView m = MarketScreen.open();
		AppHost.clickItem(AppHost.view(m, "gridText"), 1);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).contains("m1309")));
		MarketScreen.menu(m, "设为启动");
		assertEquals("已设置大连期货为启动页！", MarketScreen.message());

		JMarketView second = MarketScreen.restart();
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(second).contains("m1309")));
		assertEquals(34816, second.marketData.state & 0xff00);
		assertEquals("大连期货", MarketScreen.title(second));
		MarketScreen.menu(second, "取消启动");
		assertEquals("已取消大连期货为启动页！", MarketScreen.message());

		JMarketView third = MarketScreen.restart();
		AppHost.waitFor(() -> false, 1000);
		assertEquals(36864, third.marketData.state);
		assertEquals(View.VISIBLE, AppHost.view(third, "gridimage").getVisibility());
	}
}
