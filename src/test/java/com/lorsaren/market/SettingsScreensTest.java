package com.lorsaren.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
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

/** The settings and system screens started from the market screen's menus and title buttons. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/** MENU, then the popup's item with this label. */
	static void menu(JMarketView market, String label) {
		AppHost.key(market, KeyEvent.KEYCODE_MENU);
		int position = Arrays.asList(market.quoteView.getMenuLabels()).indexOf(label);
		assertTrue(label, position >= 0 && market.menuPopup.isShowing());
		AppHost.clickItem(market.menuPopup.getContentView().findViewById(R.id.menuGridChange), position);
	}

	private static String text(Activity activity, String id) {
		return AppHost.texts(AppHost.view(activity, id)).get(0);
	}

	@Test
	public void childSetupSavesFontSizeAndSwitchesAndShowsThemAgain() throws Exception {
		JMarketView market = AppHost.login("demo", "123456");
		assertNotNull(market);
		AppHost.view(market, "btnTitleSystemSetup").performClick();
		Activity setup = AppHost.follow();
		assertTrue(setup instanceof JQuoteChildSetUp);
		assertEquals(R.id.rb_font0, ((RadioGroup) AppHost.view(setup, "rg_fontsize")).getCheckedRadioButtonId());
		assertTrue(((CheckBox) AppHost.view(setup, "cb_pushswitch")).isChecked());
		AppHost.view(setup, "rb_font3").performClick();
		AppHost.view(setup, "cb_pushswitch").performClick();
		AppHost.view(setup, "cb_warnhint").performClick();
		AppHost.view(setup, "btn_childok").performClick();
		assertTrue(setup.isFinishing());

		AppSettings stored = new AppState(AppHost.app()).alertState;
		assertEquals(3, stored.fontSize);
		assertEquals(0, stored.pushSwitch);
		assertEquals(1, stored.infoHint);
		assertEquals(0, stored.warnHint);
		AppHost.view(market, "btnTitleSystemSetup").performClick();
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
		JMarketView market = AppHost.login("demo", "123456");
		assertNotNull(market);
		menu(market, "系统信息");
		Activity state = AppHost.follow();
		assertTrue(state instanceof JQuoteSystemState);
		String shown = text(state, "tv_systemstate");
		assertTrue(shown, shown.contains("软件版本：1.0") && shown.contains("行情服务器：行情主站")
				&& shown.contains("用户：demo") && shown.contains("机构：本地测试"));

		AppHost.view(state, "btn_stategprs").performClick();
		Activity gprs = AppHost.follow();
		assertTrue(gprs instanceof JQuoteGprs);
		int received = AppConfig.getState().gprsState.receiveGprsCount;
		assertTrue(received > 0);
		shown = text(gprs, "tv_gprs");
		assertTrue(shown, shown.startsWith("本次登录\n发送次数：" + AppConfig.getState().gprsState.sendGprsCount
				+ "\n接收次数：" + received) && shown.contains("\n发送次数：40\n接收次数：50") && shown.contains("在线时长：10 分钟"));
		AppHost.view(gprs, "btn_gprsreset").performClick();
		shown = text(gprs, "tv_gprs");
		assertTrue(shown, shown.contains("\n发送次数：0\n接收次数：0") && shown.contains("在线时长：0 分钟"));
		assertEquals(0, new AppState(AppHost.app()).gprsState.receiveGprsHistory);
	}

	@Test
	public void upgradeMenuComparesTheVersionsAndDownloadsTheServersFileForTheInstaller() throws Exception {
		AuthServer auth = AppHost.servers().auth;
		auth.latestVersion = "1.1";
		auth.upgradeAddress = "http://" + StubServers.HOST + ":" + StubServers.HTTP_PORT + "/upgrade.apk";
		try {
			JMarketView market = AppHost.login("demo", "123456");
			assertNotNull(market);
			menu(market, "软件升级");
			Activity goUp = AppHost.follow();
			assertTrue(goUp instanceof JQuoteGoUp);
			assertEquals("您的当前版本：1.0\n最新版本：1.1", text(goUp, "tv_goup"));
			AppHost.view(goUp, "btn_goup").performClick();
			UpgradeDownloading download = (UpgradeDownloading) AppHost
					.launch(shadowOf(AppHost.app()).getNextStartedActivity());
			assertEquals(auth.upgradeAddress, download.getIntent().getStringExtra("url"));
			long end = System.currentTimeMillis() + 10000;
			while (!download.isFinishing() && System.currentTimeMillis() < end) {
				AppHost.idle();
				Thread.sleep(20);
			}
			File file = new File(download.getExternalFilesDir(null), "upgrade.apk");
			assertEquals(new File("stubs/data/upgrade.apk").length(), file.length());
			assertEquals(file.length(), ((ProgressBar) AppHost.view(download, "pb_upgrade")).getProgress());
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
		JMain login = AppHost.loginScreen();
		AppHost.view(login, "btnabout").performClick();
		Activity about = AppHost.follow();
		assertTrue(about instanceof JProductAbout);
		assertEquals(login.getString(R.string.app_name), text(about, "tv_aboutname"));
		assertEquals("版本：1.0", text(about, "tv_aboutversion"));
		AppHost.view(about, "btn_aboutback").performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void newbieGuideShowsItsPagesAndReturnsToTheMarket() throws Exception {
		JMarketView market = AppHost.login("demo", "123456");
		assertNotNull(market);
		menu(market, "新手指引");
		Activity guide = AppHost.follow();
		assertTrue(guide instanceof NewGuideActivity);
		ScrollViewGroup pager = (ScrollViewGroup) AppHost.view(guide, "scrollview");
		assertEquals(4, pager.getChildCount());
		for (int page = 0; page < 4; page++) {
			AppHost.swipeLeft(pager);
		}
		assertTrue(guide.isFinishing());
		assertTrue(AppHost.current() == market);
	}

	/** Waits for a new alert dialog with this message, or fails. */
	private static AlertDialog dialog(AlertDialog before, String message) throws Exception {
		assertTrue(message, AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		AppHost.idle();
	}

	@Test
	public void productNoticeOfTheAuthReplyIsShownAtStart() throws Exception {
		AuthServer auth = AppHost.servers().auth;
		auth.noticeTitle = "产品公告";
		auth.notice = "本周五夜盘休市。";
		try {
			assertNotNull(AppHost.login("demo", "123456"));
			AlertDialog notice = dialog(null, "本周五夜盘休市。");
			assertEquals("产品通告", shadowOf(notice).getTitle().toString());
			press(notice, DialogInterface.BUTTON_NEGATIVE);
			assertEquals(1, new AppState(AppHost.app()).alertState.noticeFlag);
		} finally {
			auth.notice = "";
		}
	}

	@Test
	public void tokenAndPasswordChangeGoToTheAuthServerAndTheNewPasswordLogsIn() throws Exception {
		AuthServer auth = AppHost.servers().auth;
		try {
			JMarketView market = AppHost.login("demo", "123456");
			assertNotNull(market);
			menu(market, "令牌管理");
			AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("交易令牌说明", shadowOf(notice).getTitle().toString());
			press(notice, DialogInterface.BUTTON_NEGATIVE);
			AlertDialog entry = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) entry.findViewById(R.id.token_edit)).setText("TK2024");
			assertEquals("申请令牌", entry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			press(entry, DialogInterface.BUTTON_POSITIVE);
			dialog(entry, "设置令牌成功！");

			menu(market, "修改密码");
			Dialog form = ShadowDialog.getLatestDialog();
			((EditText) form.findViewById(R.id.edCurrentPWD)).setText("123456");
			((EditText) form.findViewById(R.id.edNewPWD)).setText("654321");
			((EditText) form.findViewById(R.id.edCheckedPWD)).setText("654321");
			form.findViewById(R.id.btnpwdmodify).performClick();
			press(dialog(ShadowAlertDialog.getLatestAlertDialog(), "密码修改成功， 点“确定”后将跳转到登录界面！"),
					DialogInterface.BUTTON_NEGATIVE);
			assertTrue(AppHost.waitFor(() -> AppHost.current() instanceof JMain, 10000));
			assertTrue(market.isFinishing());

			AppHost.typeLogin(AppHost.current(), "demo", "654321");
			assertTrue(AppHost.waitFor(() -> AppHost.current() instanceof JMarketView, 20000));
			assertEquals("TK2024", AppConfig.token);
		} finally {
			auth.setUser("demo", "123456", "");
		}
	}

	/** The texts the view draws, in order. */
	static List<String> drawn(View view) {
		final List<String> texts = new ArrayList<String>();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	private static View labelled(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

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
		JMarketView market = AppHost.login("demo", "123456");
		assertNotNull(market);
		AppHost.clickItem(AppHost.view(market, "gridText"), 0);
		assertEquals(34816, market.quoteView.quoteSession.state & 0xff00);
		List<String> before = drawn(market.quoteView);
		assertEquals("[名称, 最新, 涨跌, 涨幅]", before.subList(0, 4).toString());
		menu(market, "抬头设置");
		Activity setup = AppHost.follow();
		assertTrue(setup instanceof JQuoteTaxisTitleSetUp);
		View root = setup.getWindow().getDecorView();
		ListView columns = listIn(root);
		assertEquals("持仓", columns.getAdapter().getItem(8));
		AppHost.clickItem(columns, 1);
		AppHost.clickItem(columns, 2);
		AppHost.clickItem(columns, 8);
		AppHost.clickItem(columns, 8);
		for (int i = 0; i < 8; i++) {
			labelled(root, "上移").performClick();
		}
		labelled(root, "保存").performClick();
		assertTrue(setup.isFinishing());

		List<String> after = drawn(market.quoteView);
		assertEquals("[名称, 持仓, 最新, 买价]", after.subList(0, 4).toString());
		assertTrue(after.toString(), !after.contains("涨跌") && !after.contains("涨幅"));
		assertEquals("[0, 10, 1, 6, 7, 8, 9, 4, 11, 12, 13, 14, 16]",
				Arrays.toString(new AppState(AppHost.app()).selectionState.focu));
	}
}
