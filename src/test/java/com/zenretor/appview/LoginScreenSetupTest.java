package com.zenretor.appview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.brilaria.core.AppState;
import com.common.AppConfig;
import com.lorsaren.system.JHqLoginSetup;
import com.lorsaren.system.JProductAbout;
import com.lorsaren.system.UpgradeDownloading;
import com.view.android.jingwangantaixianhuo.AppHost;
import com.view.android.jingwangantaixianhuo.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.AuthServer;

/** The jobs that start from the login screen: login setup, about, help, and the upgrade the auth server asks for. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenSetupTest {

	/** The MENU key as the window gets it (its panel asks the activity's onMenuOpened). */
	static void menuKey(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		AppHost.idle();
	}

	@Test
	public void loginSetupSavesTheServerChoiceThatTheNextStartReads() throws Exception {
		Activity login = AppHost.loginScreen();
		AppHost.view(login, "btnsetup").performClick();
		Activity setup = AppHost.follow();
		assertTrue(setup instanceof JHqLoginSetup);
		CheckBox choose = (CheckBox) AppHost.view(setup, "cb_serverselect");
		assertEquals("登录时选择行情服务器", choose.getText().toString());
		assertTrue(!choose.isChecked());
		choose.performClick();
		AppHost.view(setup, "btn_setupok").performClick();
		assertTrue(setup.isFinishing());
		AppConfig.multiServerMode = false;
		new AppState(AppHost.app());
		assertTrue(AppConfig.multiServerMode);
	}

	@Test
	public void aboutButtonAndMenuShowTheProductAndHelpOpensTheWebPage() throws Exception {
		JMain login = AppHost.loginScreen();
		AppHost.view(login, "btnabout").performClick();
		Activity about = AppHost.follow();
		assertTrue(about instanceof JProductAbout);
		assertEquals(login.getString(R.string.app_name), AppHost.texts(AppHost.view(about, "tv_aboutname")).get(0));
		assertEquals("版本：1.0", AppHost.texts(AppHost.view(about, "tv_aboutversion")).get(0));
		AppHost.view(about, "btn_aboutback").performClick();
		assertTrue(about.isFinishing());

		menuKey(login);
		assertTrue(login.menuPopup.isShowing());
		AppHost.clickItem(login.menuPopup.getContentView().findViewById(R.id.menuGridChange), 2);
		Intent help = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertTrue(help.getData().toString().startsWith("http"));
		menuKey(login);
		AppHost.clickItem(login.menuPopup.getContentView().findViewById(R.id.menuGridChange), 1);
		assertTrue(AppHost.follow() instanceof JProductAbout);
	}

	@Test
	public void tooOldAVersionOffersTheUpgradeWhichDownloadsTheServersFileAndOpensTheInstaller() throws Exception {
		AuthServer auth = AppHost.servers().auth;
		String address = auth.upgradeAddress;
		auth.minVersion = "1.1";
		try {
			AppHost.typeLogin(AppHost.loginScreen(), "demo", "123456");
			assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(prompt).getMessage().toString().endsWith(address));
			assertEquals("升级", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppHost.idle();
			UpgradeDownloading download = (UpgradeDownloading) AppHost
					.launch(shadowOf(AppHost.app()).getNextStartedActivity());
			long end = System.currentTimeMillis() + 10000;
			while (!download.isFinishing() && System.currentTimeMillis() < end) {
				AppHost.idle();
				Thread.sleep(20);
			}
			File file = new File(download.getExternalFilesDir(null), "upgrade.apk");
			assertEquals(new File("stubs/data/upgrade.apk").length(), file.length());
			ProgressBar progress = (ProgressBar) AppHost.view(download, "pb_upgrade");
			assertEquals(file.length(), progress.getProgress());
			Intent install = shadowOf(AppHost.app()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(file.getPath(), install.getData().getPath());
		} finally {
			auth.minVersion = "";
		}
	}
}
