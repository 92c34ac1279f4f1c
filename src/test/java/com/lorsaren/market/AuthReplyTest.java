/*
 * Drives the market screen through the MarketScreen and AppHost helpers against the AuthServer
 * stub, and checks what the auth reply turns on or off. Refusals are read and closed through
 * refusal(); restart() starts again and waits for the point where a reminder or upgrade prompt
 * would already be up, so a test can compare the latest dialog's identity to learn whether a new
 * one opened. Changes to shared state, AppConfig.registered and the stub's version fields, are
 * always undone in finally blocks.
 */
package com.lorsaren.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.os.Environment;
import android.widget.TextView;

import com.common.AppConfig;
import com.lorsaren.system.UpgradeDownloading;
import com.view.android.jingwangantaixianhuo.AppHost;
import com.view.android.jingwangantaixianhuo.R;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.AuthServer;

/** What the auth reply decides on the market screen: the account's rights, the expiry reminder, the upgrade prompt. */
@RunWith(RobolectricTestRunner.class)
public class AuthReplyTest {

	/**
	 * Title and message joined by ": ", the form refusal() builds.
	 */
	private static final String REFUSAL = "温馨提示: 您没有查看该行情的权限，请联系客服开通。";

	/** The title and message of the alert dialog in front, closed; "" when none is in front. */
	private static String refusal() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns "" for a closed dialog too, so a dialog that was already read is not reported
		// twice.
		if (d == null || !d.isShowing()) {
			return "";
		}
		// Dismissing it means the next call sees either a new dialog or "".
		d.dismiss();
		return shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
	}

	/** The market screen of the next start, once its first data is put up (the rolling notices go up just before the
	 * reminder or the upgrade prompt would open). */
	private static void restart() throws Exception {
		JMarketView m = MarketScreen.restart();
		// The notices go up just before a reminder or prompt would open, so this wait makes any
		// such dialog already visible.
		assertTrue(MarketScreen.waitFor(() -> ((ViewGroup) AppHost.view(m, "notice")).getChildCount() > 0));
	}

	@Test
	public void withoutTheMarketRightMainQuotesMessagesF10AndWarningsShowTheRefusal() throws Exception {
		// This account lacks the market right.
		JMarketView m = MarketScreen.open("test", "888888");
		assertNotNull(m);
		AppHost.clickItem(AppHost.view(m, "gridimage"), 1);
		assertEquals(REFUSAL, refusal());
		AppHost.clickItem(AppHost.view(m, "gridimage"), 2);
		assertEquals(REFUSAL, refusal());
		AppHost.clickItem(AppHost.view(m, "gridText"), 0);
		// The quotes list opens before its menus are tried.
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).contains("cu1309")));
		MarketScreen.menu(m, "F10");
		assertEquals(REFUSAL, refusal());
		MarketScreen.menu(m, "预警");
		assertEquals(REFUSAL, refusal());
		// No click left a pending activity start behind its refusal.
		assertEquals(null, shadowOf(AppHost.app()).getNextStartedActivity());
	}

	@Test
	public void withTheMarketRightMainQuotesOpen() throws Exception {
		// The no-argument open uses an account that holds the right, so there is no refusal and
		// the quotes page title appears.
		JMarketView demo = MarketScreen.open();
		AppHost.clickItem(AppHost.view(demo, "gridimage"), 1);
		assertEquals("", refusal());
		assertTrue(MarketScreen.waitFor(() -> "主力行情".equals(MarketScreen.title(demo))));
	}

	@Test
	public void anAccountFiveDaysFromExpirySeesTheReminderRenewOpensTheAddressAndNoMoreTodayHolds() throws Exception {
		AuthServer auth = AppHost.servers().auth;
		MarketScreen.open("soon", "555555");
		assertTrue(MarketScreen.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()));
		Dialog reminder = ShadowDialog.getLatestDialog();
		// The expected expiry date is today plus five days, in the format the reminder text uses.
		String date = LocalDate.now().plusDays(5).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"));
		assertEquals("您的账号还有5天到期，到期日：" + date + "。\n请及时续费，以免影响您的使用。\n续费地址：" + auth.renewUrl,
				((TextView) reminder.findViewById(R.id.tvremider)).getText().toString());
		AppHost.click(reminder.findViewById(R.id.btnReminderRenew));
		Intent browser = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// Renew opens the renew address in a viewer.
		assertEquals(auth.renewUrl, browser.getDataString());
		// The box is ticked before OK so that the choice goes in with the close.
		AppHost.click(reminder.findViewById(R.id.cbNoMoreReminder));
		AppHost.click(reminder.findViewById(R.id.btnreminderok));
		assertFalse(reminder.isShowing());

		// the choice is kept for a registered user alone: the gate is opened here, in the test
		AppConfig.registered = true;
		try {
			restart();
			// The same instance means no new reminder opened after the restart.
			assertTrue(ShadowDialog.getLatestDialog() == reminder);
		} finally {
			AppConfig.registered = false;
		}
	}

	@Test
	public void aNewerVersionWithTheRestartFlagPromptsUpgradeDownloadsAndNoMorePromptsHoldsOnTheNextStart()
			throws Exception {
		AuthServer auth = AppHost.servers().auth;
		// 1.1 is newer than the app's 1.0, and restartFlag "1" makes the stub ask for the prompt.
		auth.latestVersion = "1.1";
		auth.restartFlag = "1";
		try {
			MarketScreen.open();
			assertTrue(MarketScreen.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("升级提示", shadowOf(prompt).getTitle().toString());
			assertTrue(shadowOf(prompt).getMessage().toString().startsWith("您的当前版本:1.0\n最新版本:1.1\n"));
			// the device has its SD card in
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// The negative button is the one that starts the download.
			AppHost.click(prompt.getButton(AlertDialog.BUTTON_NEGATIVE));
			UpgradeDownloading download = (UpgradeDownloading) AppHost
					.launch(shadowOf(AppHost.app()).getNextStartedActivity());
			// The download gets the stub's upgrade address as its url extra.
			assertEquals(auth.upgradeAddress, download.getIntent().getStringExtra("url"));
			File file = new File(download.getExternalFilesDir(null), "upgrade.apk");
			// Waits up to 10000 ms for the saved file to reach the stub file's size.
			assertTrue(AppHost.waitFor(() -> file.length() == new File("stubs/data/upgrade.apk").length(), 10000));

			assertNotNull(MarketScreen.restart());
			// After a restart a new prompt instance appears, because the download alone does not
			// stop the prompt.
			assertTrue(MarketScreen.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != prompt));
			AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("升级提示", shadowOf(again).getTitle().toString());
			// The positive button is the one that turns the prompt off.
			AppHost.click(again.getButton(AlertDialog.BUTTON_POSITIVE));
			restart();
			// After another restart the latest prompt is still the old one, so no new prompt
			// opened.
			assertTrue(ShadowAlertDialog.getLatestAlertDialog() == again);
		} finally {
			auth.latestVersion = "1.0";
			auth.restartFlag = "0";
		}
	}
}
