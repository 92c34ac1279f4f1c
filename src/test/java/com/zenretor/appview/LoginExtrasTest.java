/*
 * Covers the login screen's extras: the menu key's four-item menu, the back key's exit
 * confirmation, the register page's stock list, and the text-message page with its sent and
 * delivered results. Each test starts from AppHost.loginScreen(). Menu items that leave the screen
 * are checked by reading the intents Robolectric recorded instead of following them, and the real
 * process exit is caught by a temporary security manager.
 */
package com.zenretor.appview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.lorsaren.market.NewRegeistActivity;
import com.lorsaren.system.JHqLoginSetup;
import com.lorsaren.system.JProductAbout;
import com.lorsaren.system.JQuoteSendMessage;
import com.view.android.jingwangantaixianhuo.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginExtrasTest {

	/**
	 * Presses the menu key, checks that the popup shows, and returns its grid, found by resource
	 * name in the popup's content.
	 */
	private static GridView openMenu(JMain main) {
		AppHost.key(main, KeyEvent.KEYCODE_MENU);
		assertTrue(main.menuPopup.isShowing());
		return (GridView) main.menuPopup.getContentView().findViewById(
				main.getResources().getIdentifier("menuGridChange", "id", main.getPackageName()));
	}

	private static String started() {
		// Takes the oldest pending intent; it gives the class name for an explicit intent and the
		// data URI otherwise, and throws NullPointerException when nothing was started.
		Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
		return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
	}

	@Test
	public void theMenuKeyOpensTheFourItemMenuAndEachItemReachesItsJob() throws Exception {
		JMain main = AppHost.loginScreen();
		GridView grid = openMenu(main);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			items.add((String) grid.getAdapter().getItem(i));
		}
		assertEquals("[设置, 关于, 帮助, 退出登录]", items.toString());
		// A second menu key on the focused grid must close the popup.
		grid.requestFocus();
		grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(main.menuPopup.isShowing());

		// Items 0 to 2 start two activities and a web page; the page is matched by the URI form
		// that started() returns.
		String[] jobs = { JHqLoginSetup.class.getName(), JProductAbout.class.getName(), "http://wap.example/Android.html" };
		for (int i = 0; i < 3; i++) {
			grid = openMenu(main);
			// The item view is null; only the position and id choose the item.
			grid.performItemClick(null, i, i);
			assertFalse(main.menuPopup.isShowing());
			assertEquals(jobs[i], started());
		}
		// Item 3 leaves nothing started and asks with a dialog instead.
		openMenu(main).performItemClick(null, 3, 3);
		assertEquals("您确定退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void exitAsksFirstCancelStaysAndOkEndsTheApp() throws Exception {
		JMain main = AppHost.loginScreen();
		AppHost.key(main, KeyEvent.KEYCODE_BACK);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		assertEquals("您确定退出吗？", shadowOf(confirm).getMessage().toString());
		assertEquals("确定", confirm.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Cancelling must close the dialog and keep main in front and unfinished.
		AppHost.click(confirm.getButton(AlertDialog.BUTTON_NEGATIVE));
		AppHost.idle();
		assertFalse(confirm.isShowing());
		assertFalse(main.isFinishing());
		assertTrue(AppHost.current() == main);

		// OK ends the process (JMain.exitApp); the test JVM must live on, so the exit is refused and seen
		AppHost.key(main, KeyEvent.KEYCODE_BACK);
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything so installing the manager and the rest of the run go
		// on as before; only checkExit throws.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			AppHost.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
			AppHost.idle();
			fail("the app did not exit");
		} catch (SecurityException exit) {
			// The exit was asked for with status 0.
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// The previous manager is put back even when the assertion fails.
			System.setSecurityManager(before);
		}
		// main was finished as part of the exit, before the refused exit call.
		assertTrue(main.isFinishing());
	}

	@Test
	public void registerOpensTheStockListOnceItIsLoadedAndSearchesIt() throws Exception {
		JMain main = AppHost.loginScreen();
		AppHost.click(AppHost.view(main, "regeist"));
		Activity register = AppHost.follow();
		assertTrue(register instanceof NewRegeistActivity);
		ListView list = (ListView) AppHost.view(register, "lv_regstock");
		// The list loads in the background; the wait ends once all five rows are in.
		assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 10000));
		((EditText) AppHost.view(register, "et_regsearch")).setText("gzmt");
		// Filtering happens as the text changes: gzmt leaves the single row 600519.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("600519  贵州茅台", list.getAdapter().getItem(0));

		// the list finished loading before the screen came up: its rows show at once
		JMain again = AppHost.loginScreen();
		AppHost.click(AppHost.view(again, "regeist"));
		// Polls up to 10 s without following, so the register page is built only once the list has
		// loaded.
		for (long end = System.currentTimeMillis() + 10000; !again.stockListLoaded && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			AppHost.idle();
		}
		ListView rows = (ListView) AppHost.view(AppHost.follow(), "lv_regstock");
		// A missing adapter counts as 0 rows, so the check fails with a count instead of a
		// NullPointerException.
		assertEquals(5, rows.getAdapter() == null ? 0 : rows.getAdapter().getCount());
	}

	@Test
	public void theTextMessageGoesOutThroughSmsManagerAndJMainReportsItsResults() throws Exception {
		JMain main = AppHost.loginScreen();
		// What the register button opens when R.string.specialcustom is "0" (this build has "1").
		Activity sms = AppHost.launch(new Intent(main, JQuoteSendMessage.class));
		((EditText) AppHost.view(sms, "et_smsnumber")).setText("10086");
		((EditText) AppHost.view(sms, "et_smscontent")).setText("开户 demo");
		AppHost.click(AppHost.view(sms, "btn_smssend"));
		// ShadowSmsManager records the last text message instead of sending it.
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10086", sent.getDestinationAddress());
		assertEquals("开户 demo", sent.getText());
		// The page closes itself once the message goes out.
		assertTrue(sms.isFinishing());

		// The sent and delivery PendingIntents are fired by hand with RESULT_OK, as the radio
		// would; each one must raise its own toast.
		sent.getSentIntent().send(AppHost.app(), Activity.RESULT_OK, null);
		AppHost.idle();
		assertEquals("信息发送成功", ShadowToast.getTextOfLatestToast());
		sent.getDeliveryIntent().send(AppHost.app(), Activity.RESULT_OK, null);
		AppHost.idle();
		assertEquals("对方已接收", ShadowToast.getTextOfLatestToast());
	}
}
