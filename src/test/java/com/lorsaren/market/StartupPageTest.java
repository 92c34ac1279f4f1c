/*
 * Checks that the startup page survives restarts only while the copy is registered. The helper
 * sets a startup page and sees it reopen, then clears it from a later login and sees the home grid
 * return. All of that runs with AppConfig.registered on. Back in the test the flag is off, so a
 * second setting of the same page must not take effect on the next restart.
 */
package com.lorsaren.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.common.AppConfig;
import com.view.android.jingwangantaixianhuo.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The startup page (设为启动 / 取消启动): for a registered copy the next start opens the page that was set, or the home
 * grid again once cleared; an unregistered one always starts on the home grid (nothing in the app registers a copy,
 * so the tests say which they are).
 */
@RunWith(RobolectricTestRunner.class)
public class StartupPageTest {

	@Test
	public void aRegisteredCopyOpensTheStartupPageAtTheNextStartUntilClearedAnUnregisteredOneStartsAtHome() throws Exception {
		JMarketView m;
		// Registration is turned on only around the helper; the finally block turns it off even
		// when an assertion there fails, so it cannot leak into the steps below or into other
		// tests.
		AppConfig.registered = true;
		try {
			m = startupPage();
		} finally {
			AppConfig.registered = false;
		}
		// With the flag off again, the page is set exactly as in the helper, so only registration
		// differs between the two restarts.
		AppHost.clickItem(AppHost.view(m, "gridText"), 1);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).contains("m1309")));
		MarketScreen.menu(m, "设为启动");
		assertEquals("已设置大连期货为启动页！", MarketScreen.message());
		JMarketView next = MarketScreen.restart();
		// The condition is never met, so this only lets up to 1000 ms pass for the restarted
		// screen to settle; the result is ignored.
		AppHost.waitFor(() -> false, 1000);
		// The whole state is compared here, not just its high byte, and it is the same value the
		// helper sees after clearing, so the setting made while unregistered did not take effect.
		assertEquals(36864, next.marketData.state);
	}

	/**
	 * Runs the registered half: set, restart, clear from a new login, restart; it returns the
	 * screen after the last restart.
	 */
	private static JMarketView startupPage() throws Exception {
		JMarketView m = MarketScreen.open();
		AppHost.clickItem(AppHost.view(m, "gridText"), 1);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).contains("m1309")));
		MarketScreen.menu(m, "设为启动");
		assertEquals("已设置大连期货为启动页！", MarketScreen.message());

		JMarketView second = MarketScreen.restart();
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(second).contains("m1309")));
		// Masking with 0xff00 keeps only the state's high byte, so whatever the low byte holds
		// does not matter.
		assertEquals(34816, second.marketData.state & 0xff00);
		assertEquals("大连期货", MarketScreen.title(second));

		// a later login in the same process (as after exitAndReload): the screen's statics stay as they are
		AppHost.loginScreen();
		// Waits up to 20 s for a market screen other than the restarted one, because the login
		// opens a new instance.
		assertTrue(AppHost.waitFor(() -> AppHost.current() instanceof JMarketView && AppHost.current() != second, 20000));
		JMarketView again = (JMarketView) AppHost.current();
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(again).contains("m1309")));
		assertEquals("大连期货", MarketScreen.title(again));
		MarketScreen.menu(again, "取消启动");
		assertEquals("已取消大连期货为启动页！", MarketScreen.message());

		JMarketView third = MarketScreen.restart();
		AppHost.waitFor(() -> false, 1000);
		// The same full-state value as after the unregistered restart in the test, and the home
		// grid image is visible with it.
		assertEquals(36864, third.marketData.state);
		assertEquals(View.VISIBLE, AppHost.view(third, "gridimage").getVisibility());
		return third;
	}
}
