/*
 * Drives the market screen through its pages and checks the options menu each page builds and
 * where each entry leads. It also checks that the title refresh asks for the list again, that
 * rotation keeps the list, the selected row and the title, and that leaving asks first. Each test
 * starts a fresh login through MarketScreen.open() and moves between pages by taps and keys.
 * Before reading a menu, it waits with MarketScreen.waitFor until the page's state and its data
 * agree. The helpers below open the popup, read or tap it and dismiss it, so every check starts
 * from a closed menu.
 */
package com.lorsaren.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lorsaren.system.JQuoteGoUp;
import com.lorsaren.system.JQuoteSystemState;
import com.view.android.jingwangantaixianhuo.AppHost;
import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.NewGuideActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The menu popup of each page, refresh, exit from the market screen and rotation. */
@RunWith(RobolectricTestRunner.class)
public class MarketMenuTest {

	/** The menu's entries as "label:icon" (the icon's drawable name). */
	private static List<String> entries(JMarketView m) {
		// Each grid cell holds the icon view as its first child. The icon part is the resource
		// name of the drawable's id with the icon_menu_ prefix cut off, so icon_menu_exit reads as
		// exit.
		GridView grid = (GridView) MarketScreen.menu(m).getContentView().findViewById(R.id.menuGridChange);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			ViewGroup cell = (ViewGroup) grid.getChildAt(i);
			int icon = shadowOf(cell.getChildAt(0).getBackground()).getCreatedFromResId();
			out.add(AppHost.texts(cell).get(0) + ":" + m.getResources().getResourceEntryName(icon).replace("icon_menu_", ""));
		}
		// Dismissing leaves no popup open, so the next menu() call shows a newly built one.
		MarketScreen.menu(m).dismiss();
		return out;
	}

	/** The screen the entry starts (not followed), or null. */
	private static String starts(JMarketView m, String label) {
		// The tap is judged by the intent it starts, without launching it. The second read must be
		// null, so an entry that starts two screens fails here.
		MarketScreen.menu(m, label);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The regex drops everything up to the last dot, so com.lorsaren.system.JQuoteGoUp becomes
		// JQuoteGoUp.
		return next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	/**
	 * Gives the newest dialog's title, or an empty string when it is not an AlertDialog. It
	 * dismisses the dialog in both cases, so a later getLatestDialog() check starts from a closed
	 * one.
	 */
	private static String dialogTitle() {
		Dialog d = ShadowDialog.getLatestDialog();
		String title = d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getTitle()) : "";
		d.dismiss();
		return title;
	}

	/**
	 * Visits the home, list, tick detail, trend and K-line pages in that order. Each later menu is
	 * read only after the wait shows the high byte of state and that page's data loaded, because
	 * the menu follows the page on screen.
	 */
	@Test
	public void eachPageHasItsMenuAndEachEntryReachesItsJob() throws Exception {
		JMarketView m = MarketScreen.open();
		assertEquals("[软件升级:update, 系统信息:system, 令牌管理:token, 修改密码:changepwd, 新手指引:help, 退出登录:exit]",
				entries(m).toString());
		assertEquals(JQuoteGoUp.class.getSimpleName(), starts(m, "软件升级"));
		assertEquals(JQuoteSystemState.class.getSimpleName(), starts(m, "系统信息"));
		assertEquals(NewGuideActivity.class.getSimpleName(), starts(m, "新手指引"));

		// Category 0 of the home grid opens the list that contains cu1309.
		AppHost.clickItem(AppHost.view(m, "gridText"), 0);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).contains("cu1309")));
		assertEquals("[商品搜索:search, 成交明细:price, 资讯:news, 抬头设置:rise, 设为启动:setlaunch, F10:f10, 预警:warning]",
				entries(m).toString());
		MarketScreen.menu(m, "商品搜索");
		assertEquals("代码查询", dialogTitle());
		assertEquals("JQuoteTaxisTitleSetUp", starts(m, "抬头设置"));
		assertEquals("JQuoteF10", starts(m, "F10"));
		assertEquals("JQuoteEWS", starts(m, "预警"));
		// The 资讯 screen is followed into. Back must finish it and bring the state's high byte back
		// to the list page's value before the next menu is opened.
		MarketScreen.menu(m, "资讯");
		android.app.Activity news = AppHost.follow();
		assertEquals("JQuoteNewsTitle", news.getClass().getSimpleName());
		AppHost.key(news, KeyEvent.KEYCODE_BACK);
		assertTrue(MarketScreen.waitFor(() -> news.isFinishing() && (m.marketData.state & 0xff00) == 34816));
		MarketScreen.menu(m, "成交明细");
		assertTrue(MarketScreen.waitFor(() -> (m.marketData.state & 0xff00) == 36608 && m.marketData.tickTable.ready));
		assertEquals("[刷新行情:refresh, 商品搜索:search, 添加自选:add_sel, 资讯:news]", entries(m).toString());
		MarketScreen.menu(m, "添加自选");
		assertEquals("成功添加该品种到自选中！", MarketScreen.message());

		// quotebutton3 leads from the tick page to the trend page here, and from the trend page to
		// the K-line page below, so its target depends on the page shown.
		AppHost.click(AppHost.view(m, "quotebutton3"));
		assertTrue(MarketScreen.waitFor(() -> (m.marketData.state & 0xff00) == 33792 && m.marketData.minuteTrend.count > 0));
		assertEquals("[刷新行情:refresh, 商品搜索:search, 添加自选:add_sel, 成交明细:price, 资讯:news, F10:f10, 预警:warning]",
				entries(m).toString());
		// Count of request type 152 at the stub quote server before the refresh. The entry passes
		// once the server has seen more of them.
		int trends = AppHost.servers().quote.requests[152];
		MarketScreen.menu(m, "刷新行情");
		assertTrue(MarketScreen.waitFor(() -> requests(152) > trends));
		AppHost.click(AppHost.view(m, "quotebutton3"));
		assertTrue(MarketScreen.waitFor(() -> (m.marketData.state & 0xff00) == 35072 && m.marketData.klineData.count > 0));
		assertEquals("[刷新行情:refresh, 商品搜索:search, 添加自选:add_sel, 技术指标:norm, 指标设置:normset, 均线设置:average, "
				+ "成交明细:price, 资讯:news, F10:f10, 预警:warning]", entries(m).toString());
		assertEquals("JQuoteKlineNorm", starts(m, "指标设置"));
	}

	/**
	 * Turns any failure to read the stub's counter into an AssertionError, so the lambdas given to
	 * waitFor, which cannot throw checked exceptions, can call it.
	 */
	private static int requests(int type) {
		try {
			return AppHost.servers().quote.requests[type];
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Opens the category 2 list, refreshes the title, moves down one row, then rotates twice.
	 * After each rotation it checks that the screen rebuilt from the kept data.
	 */
	@Test
	public void theTitleRefreshAsksForThePageAgainAndRotationKeepsIt() throws Exception {
		JMarketView m = MarketScreen.open();
		AppHost.clickItem(AppHost.view(m, "gridText"), 2);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).contains("sr1309")));
		// The array is compared by identity. The refresh passes only when the count of request 52
		// grows and holdings is a new array with three rows.
		Object page = m.marketData.quoteList.holdings;
		int lists = requests(52);
		AppHost.click(AppHost.view(m, "btnTitleRefresh"));
		assertTrue(MarketScreen.waitFor(() -> requests(52) > lists && m.marketData.quoteList.holdings != page
				&& m.marketData.quoteList.holdingCount() == 3));
		MarketScreen.key(m, KeyEvent.KEYCODE_DPAD_DOWN);

		// setQualifiers changes only the resource configuration. The test hands the new one to
		// onConfigurationChanged itself and then idles, so posted work runs.
		RuntimeEnvironment.setQualifiers("+land");
		m.onConfigurationChanged(m.getResources().getConfiguration());
		AppHost.idle();
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, m.getResources().getConfiguration().orientation);
		assertEquals("[sr1309, ta1309, cf1309]", MarketScreen.codes(m).toString());
		// Row index 2 and PTA1309 among the drawn texts show that the row chosen before rotation
		// survived it. The centre key then opens that row's trend.
		assertEquals(2, m.marketData.quoteList.rowIndex);
		assertEquals("郑州期货", MarketScreen.title(m));
		assertTrue(MarketScreen.drawn(m).contains("PTA1309"));
		MarketScreen.key(m, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(MarketScreen.waitFor(() -> (m.marketData.state & 0xff00) == 33792 && m.marketData.minuteTrend.count > 0));
		RuntimeEnvironment.setQualifiers("+port");
		m.onConfigurationChanged(m.getResources().getConfiguration());
		AppHost.idle();
		assertEquals("PTA1309 分时", MarketScreen.title(m));
		assertEquals(View.VISIBLE, AppHost.view(m, "futureBottomRows").getVisibility());
	}

	/**
	 * Both ways out show the same question. The negative button must leave the screen running; the
	 * positive one finishes it and leaves no current activity.
	 */
	@Test
	public void backOnTheHomePageAndTheLogoutEntryAskFirstAndOkClosesTheMarketScreen() throws Exception {
		JMarketView m = MarketScreen.open();
		AppHost.key(m, KeyEvent.KEYCODE_BACK);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您确定退出吗？", MarketScreen.message());
		AppHost.click(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertFalse(m.isFinishing());
		MarketScreen.menu(m, "退出登录");
		assertEquals("您确定退出吗？", MarketScreen.message());
		AppHost.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		AppHost.idle();
		assertTrue(m.isFinishing());
		assertNull(AppHost.current());
	}
}
