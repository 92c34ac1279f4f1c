/*
 * Opens each settings and system screen the market screen offers, changes its values through taps,
 * and checks both what the screen shows next time and what a newly built AppState reads back.
 * Several tests change shared switches on AppConfig or on the stub AuthServer and put them back in
 * finally blocks, because later tests run against the same statics and stub. The private helpers
 * wait for a newer alert dialog with a given message, tap dialog buttons, find views by label and
 * find the first list in a screen. klinePage() reaches the day K-line through the list and trend
 * pages.
 */
package com.lorsaren.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.brilaria.core.AppSettings;
import com.brilaria.core.AppState;
import com.common.AppConfig;
import com.lorsaren.system.JProductAbout;
import com.lorsaren.system.JQuoteChildSetUp;
import com.lorsaren.system.JQuoteGoUp;
import com.lorsaren.system.JQuoteGprs;
import com.lorsaren.system.JQuoteSystemState;
import com.lorsaren.system.UpgradeDownloading;
import com.view.android.jingwangantaixianhuo.AppHost;
import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.JMain;
import com.zenretor.appview.NewGuideActivity;
import com.zenretor.appview.ScrollViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.AuthServer;
import stubs.StubServers;

/** The settings and system screens started from the market screen's menus and title buttons, and about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	private static String text(Activity activity, String id) {
		// Returns the first text found under the view with this id, and fails if there is none.
		return AppHost.texts(AppHost.view(activity, id)).get(0);
	}

	/**
	 * The defaults are font 0 with push on. The taps pick font 3, turn push off and toggle the
	 * warning hint, leaving the info hint as it was.
	 */
	@Test
	public void childSetupSavesFontSizeAndSwitchesAndShowsThemAgain() throws Exception {
		JMarketView market = MarketScreen.open();
		assertNotNull(market);
		AppHost.click(AppHost.view(market, "btnTitleSystemSetup"));
		Activity setup = AppHost.follow();
		assertTrue(setup instanceof JQuoteChildSetUp);
		assertEquals(R.id.rb_font0, ((RadioGroup) AppHost.view(setup, "rg_fontsize")).getCheckedRadioButtonId());
		assertTrue(((CheckBox) AppHost.view(setup, "cb_pushswitch")).isChecked());
		AppHost.click(AppHost.view(setup, "rb_font3"));
		AppHost.click(AppHost.view(setup, "cb_pushswitch"));
		AppHost.click(AppHost.view(setup, "cb_warnhint"));
		AppHost.click(AppHost.view(setup, "btn_childok"));
		assertTrue(setup.isFinishing());

		// A new AppState is built from the application, so the values checked are the ones it
		// loads, not the setup screen's objects. Reopening the screen must then show the same
		// choices again.
		AppSettings stored = new AppState(AppHost.app()).alertState;
		assertEquals(3, stored.fontSize);
		assertEquals(0, stored.pushSwitch);
		assertEquals(1, stored.infoHint);
		assertEquals(0, stored.warnHint);
		AppHost.click(AppHost.view(market, "btnTitleSystemSetup"));
		setup = AppHost.follow();
		assertEquals(R.id.rb_font3, ((RadioGroup) AppHost.view(setup, "rg_fontsize")).getCheckedRadioButtonId());
		assertTrue(!((CheckBox) AppHost.view(setup, "cb_pushswitch")).isChecked());
		assertTrue(((CheckBox) AppHost.view(setup, "cb_infohint")).isChecked());
		assertTrue(!((CheckBox) AppHost.view(setup, "cb_warnhint")).isChecked());
	}

	@Test
	public void systemStateShowsTheSessionAndTrafficCountsWithAReset() throws Exception {
		// Totals an earlier run left.
		AppHost.app().getSharedPreferences("GPRS129", 0).edit().putInt("cmnetSendGprsHistroy", 40)
				.putInt("cmnetReceiveGprsHistroy", 50).putLong("iHistoryOnlineTime", 600L).commit();
		// The preset history is 40 sent, 50 received and 600 online, which the traffic screen is
		// expected to show as 10 minutes.
		JMarketView market = MarketScreen.open();
		assertNotNull(market);
		MarketScreen.menu(market, "系统信息");
		Activity state = AppHost.follow();
		assertTrue(state instanceof JQuoteSystemState);
		String shown = text(state, "tv_systemstate");
		// All four parts must appear. The whole text is the assertion message, so a failure shows
		// what was there.
		assertTrue(shown, shown.contains("软件版本：1.0") && shown.contains("行情服务器：行情主站")
				&& shown.contains("用户：demo") && shown.contains("机构：本地测试"));

		AppHost.click(AppHost.view(state, "btn_stategprs"));
		Activity gprs = AppHost.follow();
		assertTrue(gprs instanceof JQuoteGprs);
		shown = text(gprs, "tv_gprs");
		// This session's packets, as the quote connection counted them (more may arrive after the screen opened).
		String[] session = shown.split("\n");
		assertEquals("本次登录", session[0]);
		assertTrue(shown, Integer.parseInt(session[2].substring("接收次数：".length())) > 0);
		assertTrue(shown, shown.contains("\n发送次数：40\n接收次数：50") && shown.contains("在线时长：10 分钟"));
		// Reset zeroes both the shown history and the stored receive total.
		AppHost.click(AppHost.view(gprs, "btn_gprsreset"));
		shown = text(gprs, "tv_gprs");
		assertTrue(shown, shown.contains("\n发送次数：0\n接收次数：0") && shown.contains("在线时长：0 分钟"));
		assertEquals(0, new AppState(AppHost.app()).gprsState.receiveGprsHistory);
	}

	@Test
	public void upgradeMenuComparesTheVersionsAndDownloadsTheServersFileForTheInstaller() throws Exception {
		AuthServer auth = AppHost.servers().auth;
		// Server version 1.1 against the app's 1.0 makes the upgrade offered. The finally block
		// puts 1.0 back for later tests on the same stub.
		auth.latestVersion = "1.1";
		auth.upgradeAddress = "http://" + StubServers.HOST + ":" + StubServers.HTTP_PORT + "/upgrade.apk";
		try {
			JMarketView market = MarketScreen.open();
			assertNotNull(market);
			MarketScreen.menu(market, "软件升级");
			Activity goUp = AppHost.follow();
			assertTrue(goUp instanceof JQuoteGoUp);
			assertEquals("您的当前版本：1.0\n最新版本：1.1", text(goUp, "tv_goup"));
			AppHost.click(AppHost.view(goUp, "btn_goup"));
			UpgradeDownloading download = (UpgradeDownloading) AppHost
					.launch(shadowOf(AppHost.app()).getNextStartedActivity());
			assertEquals(auth.upgradeAddress, download.getIntent().getStringExtra("url"));
			// The download runs in real time, so the loop idles the main looper every 20 ms until
			// the screen finishes or ten seconds pass.
			long end = System.currentTimeMillis() + 10000;
			while (!download.isFinishing() && System.currentTimeMillis() < end) {
				AppHost.idle();
				Thread.sleep(20);
			}
			File file = new File(download.getExternalFilesDir(null), "upgrade.apk");
			// The bytes written must equal the stub's file size and the progress bar's final
			// value, so the bar counts bytes.
			assertEquals(new File("stubs/data/upgrade.apk").length(), file.length());
			assertEquals(file.length(), ((ProgressBar) AppHost.view(download, "pb_upgrade")).getProgress());
			// The finished download asks for installation through an ACTION_VIEW intent with the
			// package archive type, pointing at the saved path.
			Intent install = shadowOf(AppHost.app()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(file.getPath(), install.getData().getPath());
		} finally {
			auth.latestVersion = "1.0";
		}
	}

	@Test
	public void aboutFromTheLoginScreenShowsTheProductAndItsVersion() throws Exception {
		// Starts from the login screen, so no session is needed.
		JMain login = AppHost.loginScreen();
		AppHost.click(AppHost.view(login, "btnabout"));
		Activity about = AppHost.follow();
		assertTrue(about instanceof JProductAbout);
		assertEquals(login.getString(R.string.app_name), text(about, "tv_aboutname"));
		assertEquals("版本：1.0", text(about, "tv_aboutversion"));
		AppHost.click(AppHost.view(about, "btn_aboutback"));
		assertTrue(about.isFinishing());
	}

	@Test
	public void newbieGuideShowsItsPagesAndReturnsToTheMarket() throws Exception {
		JMarketView market = MarketScreen.open();
		assertNotNull(market);
		MarketScreen.menu(market, "新手指引");
		Activity guide = AppHost.follow();
		assertTrue(guide instanceof NewGuideActivity);
		ScrollViewGroup pager = (ScrollViewGroup) AppHost.view(guide, "scrollview");
		// Four pages; four left swipes go past the last one, which closes the guide and returns to
		// the same market screen instance.
		assertEquals(4, pager.getChildCount());
		for (int page = 0; page < 4; page++) {
			AppHost.swipeLeft(pager);
		}
		assertTrue(guide.isFinishing());
		assertTrue(AppHost.current() == market);
	}

	/** Waits for a new alert dialog with this message, or fails. */
	private static AlertDialog dialog(AlertDialog before, String message) throws Exception {
		// A dialog counts only if it differs from before and is showing; passing null accepts the
		// first dialog shown.
		assertTrue(message, AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private static void press(AlertDialog dialog, int button) {
		// Idles after the tap so the button's handler, and anything it posts, runs before the next
		// check.
		AppHost.click(dialog.getButton(button));
		AppHost.idle();
	}

	@Test
	public void productNoticeOfTheAuthReplyIsShownAtStart() throws Exception {
		// noticeTitle and notice are set on the stub before login. Pressing the negative button
		// records noticeFlag 1 in the stored alert state.
		AuthServer auth = AppHost.servers().auth;
		auth.noticeTitle = "产品公告";
		auth.notice = "本周五夜盘休市。";
		try {
			assertNotNull(MarketScreen.open());
			AlertDialog notice = dialog(null, "本周五夜盘休市。");
			assertEquals("产品通告", shadowOf(notice).getTitle().toString());
			press(notice, DialogInterface.BUTTON_NEGATIVE);
			assertEquals(1, new AppState(AppHost.app()).alertState.noticeFlag);
		} finally {
			// Reset so the notice does not reach later tests on the same stub.
			auth.notice = "";
		}
	}

	@Test
	public void tokenAndPasswordChangeStayClosedWhileTheAccountHasNotThatRight() throws Exception {
		// The demo account has neither right by default. Token management answers with the
		// not-enabled message, and password change shows its notice under the 温馨提示 title.
		JMarketView market = MarketScreen.open();
		assertNotNull(market);
		MarketScreen.menu(market, "令牌管理");
		assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "您尚未开通此功能，请向您开户的期货公司咨询！".equals(String.valueOf(
						shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 5000));
		MarketScreen.menu(market, "修改密码");
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("温馨提示", shadowOf(notice).getTitle().toString());
		assertEquals(AppConfig.getPwdNotice(), shadowOf(notice).getMessage().toString());
	}

	/** 令牌管理 while no token came with the login: the notice, 确定, the token typed, 申请令牌; the answer shown. */
	private static void setToken(JMarketView market, String token) throws Exception {
		// Taken before the menu tap, so dialog() waits for the notice this tap brings.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		MarketScreen.menu(market, "令牌管理");
		// The notice's negative button leads on to the token entry dialog.
		press(dialog(before, AppConfig.getTokenNotice(JMain.appName)), DialogInterface.BUTTON_NEGATIVE);
		AlertDialog entry = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) entry.findViewById(R.id.token_edit)).setText(token);
		press(entry, DialogInterface.BUTTON_POSITIVE);
		dialog(entry, "设置令牌成功！");
	}

	@Test
	public void aTokenGoesToTheAuthServerAndComesBackWithTheNextLogin() throws Exception {
		AuthServer auth = AppHost.servers().auth;
		// Token management is open only with tradeEnabled. restart() logs in again with the saved
		// login, and the menu's answer then shows that the token set before is known.
		AppConfig.tradeEnabled = true;
		try {
			setToken(MarketScreen.open(), "T-7781");
			JMarketView market = MarketScreen.restart();
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			MarketScreen.menu(market, "令牌管理");
			dialog(before, "您已申请过交易令牌，不需要再申请");
		} finally {
			AppConfig.tradeEnabled = false;
			// Puts the stub's demo user back to the password the other tests log in with.
			auth.setUser("demo", "123456", "");
		}
	}

	/** 修改密码 with the three fields filled, then 修改; returns the dialog in front before the tap. */
	private static AlertDialog changePassword(JMarketView market, String current, String pwd, String again) {
		// Returned so the caller's dialog() waits for the answer to this change and not for an
		// older dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		MarketScreen.menu(market, "修改密码");
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edCurrentPWD)).setText(current);
		((EditText) d.findViewById(R.id.edNewPWD)).setText(pwd);
		((EditText) d.findViewById(R.id.edCheckedPWD)).setText(again);
		AppHost.click(d.findViewById(R.id.btnpwdmodify));
		return before;
	}

	@Test
	public void passwordChangeRefusesAWrongCurrentOrMismatchedNewPasswordAndARightOneLogsInWithTheNew() throws Exception {
		AuthServer auth = AppHost.servers().auth;
		// Password change is open only with both switches set. Each refused change shows its
		// message and leaves the session as it was.
		AppConfig.pwdChangeEnabled = 1;
		AppConfig.tradeEnabled = true;
		try {
			JMarketView market = MarketScreen.open();
			dialog(changePassword(market, "654321", "abcdef", "abcdef"), "用户名或密码错误！");
			// the refused change left the session's password: the next auth request goes through
			setToken(market, "T-7781");
			dialog(changePassword(market, "123456", "abcdef", "abcdeg"), "两次输入的新密码不一致！");
			// After a success, the negative button leads to the login screen with the password
			// field cleared. There the old password is refused and the new one logs in.
			press(dialog(changePassword(market, "123456", "abcdef", "abcdef"), "密码修改成功， 点“确定”后将跳转到登录界面！"),
					DialogInterface.BUTTON_NEGATIVE);
			assertTrue(AppHost.waitFor(() -> AppHost.current() instanceof JMain, 10000));
			JMain main = (JMain) AppHost.current();
			assertEquals("", ((EditText) AppHost.view(main, "loginPwd")).getText().toString());
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			AppHost.typeLogin(main, "demo", "123456");
			press(dialog(before, "用户名或密码错误！"), DialogInterface.BUTTON_NEGATIVE);
			AppHost.typeLogin(main, "demo", "abcdef");
			assertTrue(AppHost.waitFor(() -> AppHost.current() instanceof JMarketView, 20000));
		} finally {
			AppConfig.pwdChangeEnabled = 0;
			AppConfig.tradeEnabled = false;
			auth.setUser("demo", "123456", "");
		}
	}

	/**
	 * findViewsWithText matches any view whose text contains the label, ignoring case. The first
	 * match is taken, and finding none throws.
	 */
	private static View labelled(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	/**
	 * Depth-first search that returns the first ListView in child order, or null.
	 */
	static ListView listIn(View view) {
		if (view instanceof ListView)
			return (ListView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = listIn(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void columnSetupChoosesAndOrdersTheColumnsTheQuoteListShows() throws Exception {
		JMarketView market = MarketScreen.open();
		assertNotNull(market);
		AppHost.clickItem(AppHost.view(market, "gridText"), 0);
		// Checked without waiting: the tap on category 0 is expected to switch the session state
		// at once.
		assertEquals(34816, market.quoteView.quoteSession.state & 0xff00);
		List<String> before = MarketScreen.drawn(market);
		assertEquals("[名称, 最新, 涨跌, 涨幅]", before.subList(0, 4).toString());
		MarketScreen.menu(market, "抬头设置");
		Activity setup = AppHost.follow();
		assertTrue(setup instanceof JQuoteTaxisTitleSetUp);
		View root = setup.getWindow().getDecorView();
		ListView columns = listIn(root);
		// Entry 8 is 持仓. Clicking 1 and 2, then 8 twice, then eight moves up must give the header
		// 名称, 持仓, 最新, 买价 without 涨跌 and 涨幅.
		assertEquals("持仓", columns.getAdapter().getItem(8));
		AppHost.clickItem(columns, 1);
		AppHost.clickItem(columns, 2);
		AppHost.clickItem(columns, 8);
		AppHost.clickItem(columns, 8);
		for (int i = 0; i < 8; i++) {
			AppHost.click(labelled(root, "上移"));
		}
		AppHost.click(labelled(root, "保存"));
		assertTrue(setup.isFinishing());

		List<String> after = MarketScreen.drawn(market);
		assertEquals("[名称, 持仓, 最新, 买价]", after.subList(0, 4).toString());
		assertTrue(after.toString(), !after.contains("涨跌") && !after.contains("涨幅"));
		// The stored focu order is read back through a new AppState and must match the saved
		// arrangement.
		assertEquals("[0, 10, 1, 6, 7, 8, 9, 4, 11, 12, 13, 14, 16]",
				Arrays.toString(new AppState(AppHost.app()).listCache.focu));
	}

	/** The day K-line of the first contract of the first category (list, centre key to its trend, centre key again). */
	private static JMarketView klinePage() throws Exception {
		// Each centre key opens the selected row's next page. The wait needs more than one bar so
		// the page has something to draw.
		JMarketView m = MarketScreen.open();
		assertNotNull(m);
		AppHost.clickItem(AppHost.view(m, "gridText"), 0);
		assertTrue(MarketScreen.waitFor(() -> m.marketData.quoteList.holdingCount() > 0));
		MarketScreen.key(m, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(MarketScreen.waitFor(() -> (m.marketData.state & 0xff00) == 33792));
		MarketScreen.key(m, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(MarketScreen.waitFor(() -> (m.marketData.state & 0xff00) == 35072 && m.marketData.klineData.count > 1));
		return m;
	}

	@Test
	public void indicatorSetupChoosesAndOrdersTheIndicatorsTheKlineOffers() throws Exception {
		JMarketView m = klinePage();
		MarketScreen.menu(m, "指标设置");
		Activity setup = AppHost.follow();
		assertTrue(setup instanceof JQuoteKlineNorm);
		ListView list = listIn(setup.getWindow().getDecorView());
		// There are 21 indicators. Clicking every entry from 2 up except 4, then 4 twice, then
		// four moves up leaves RSI, VOL and MACD offered in that order.
		assertEquals(21, list.getCount());
		for (int i = 2; i < 21; i++) {
			if (i != 4) {
				AppHost.clickItem(list, i);
			}
		}
		AppHost.clickItem(list, 4);
		AppHost.clickItem(list, 4);
		for (int i = 0; i < 4; i++) {
			AppHost.click(labelled(setup.getWindow().getDecorView(), "上移"));
		}
		AppHost.click(labelled(setup.getWindow().getDecorView(), "保存"));
		assertTrue(setup.isFinishing());

		MarketScreen.menu(m, "技术指标");
		AlertDialog offered = (AlertDialog) ShadowDialog.getLatestDialog();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < offered.getListView().getCount(); i++) {
			items.add(String.valueOf(offered.getListView().getItemAtPosition(i)));
		}
		assertEquals("[RSI, VOL, MACD]", items.toString());
		// Choosing the first entry must make RSI the last text drawn, and a reload from storage
		// must give the same three names.
		shadowOf(offered).clickOnItem(0);
		List<String> drawn = MarketScreen.drawn(m);
		assertTrue(drawn.get(drawn.size() - 1), drawn.get(drawn.size() - 1).startsWith("RSI"));
		AppState stored = new AppState(AppHost.app());
		stored.klineNormStore.loadKlineNorm();
		assertEquals("[RSI, VOL, MACD]", Arrays.toString(stored.klineNormStore.allLoadNames));
	}

	@Test
	public void movingAverageSetupPicksThePeriodsAndLinesTheKlineDraws() throws Exception {
		JMarketView m = klinePage();
		List<String> drawn = MarketScreen.drawn(m);
		// By default the K-line legend shows MA5 and MA10.
		assertTrue(drawn.toString(), drawn.stream().anyMatch(t -> t.startsWith("MA5:") && t.contains(" MA10:")));
		MarketScreen.menu(m, "均线设置");
		Activity setup = AppHost.follow();
		assertTrue(setup instanceof JQuoteKLineAverage);
		View root = setup.getWindow().getDecorView();
		ArrayList<View> shown = new ArrayList<View>();
		root.findViewsWithText(shown, "显示", View.FIND_VIEWS_WITH_TEXT);
		// There are five 显示 switches. The field next to the fourth is set to 30 before the second,
		// third and fourth switches are toggled.
		assertEquals(5, shown.size());
		((EditText) ((ViewGroup) shown.get(3).getParent()).getChildAt(1)).setText("30");
		AppHost.click(shown.get(1));
		AppHost.click(shown.get(2));
		AppHost.click(shown.get(3));
		AppHost.click(labelled(root, "保存"));
		assertTrue(setup.isFinishing());

		// Afterwards MA5 and MA30 are drawn and MA10 and MA20 are not. The store keeps period 30
		// in kline4, with drawKline4 on and drawKline2 off.
		drawn = MarketScreen.drawn(m);
		assertTrue(drawn.toString(), drawn.stream().anyMatch(t -> t.startsWith("MA5:") && t.contains(" MA30:")));
		assertTrue(drawn.toString(), drawn.stream().noneMatch(t -> t.contains("MA10:") || t.contains("MA20:")));
		AppState stored = new AppState(AppHost.app());
		assertEquals(30, stored.stockState.kline4);
		assertEquals(1, stored.stockState.drawKline4);
		assertEquals(0, stored.stockState.drawKline2);
	}
}
