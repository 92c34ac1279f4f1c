/*
 * Drives the login screen end to end under Robolectric against the servers that AppHost.servers()
 * exposes. Each test opens the login screen or logs in through AppHost, finds views by their
 * resource-name strings, then uses AppHost.waitFor until the screen, dialog or server counter it
 * expects appears. Server-side effects are checked as deltas of counters read just before the
 * action: auth logins and refusals, and the quote server's requests[2]. That way numbers left by
 * earlier tests in the same run do not matter. Tests that change shared server state
 * (QuoteLogin.hold, the auth version fields, an extra quote server) put it back in a finally block
 * so later tests start from the defaults.
 */
package com.zenretor.appview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.AppConfig;
import com.lorsaren.market.JMarketView;
import com.lorsaren.system.JHqLoginSetup;
import com.lorsaren.system.UpgradeDownloading;
import com.view.android.jingwangantaixianhuo.AppHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.QuoteLogin;
import stubs.QuoteServer;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Made at most once, because of the null check before addQuoteServer; after each run only its
	 * entry in the auth server's quoteServers list is removed, while this object and its port
	 * stay.
	 */
	private static QuoteServer second;

	/** The message of the alert dialog in front, or null. */
	private static String dialog() {
		// The latest dialog may already have been dismissed, so isShowing is checked as well; a
		// closed dialog gives null instead of its stale message.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? shadowOf(d).getMessage().toString() : null;
	}

	/**
	 * Needs a dialog to have been shown: with none, getLatestAlertDialog gives null and getButton
	 * throws.
	 */
	private static void press(int button) {
		AppHost.click(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
		AppHost.idle();
	}

	/**
	 * Only the view's own visibility flag is read, not its parents', so a VISIBLE view inside a
	 * hidden layout still counts as shown.
	 */
	private static boolean shown(Activity a, String id) {
		return AppHost.view(a, id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void loginOpensTheMarketScreenWithTheHomeGridAndTheServersCategories() throws Exception {
		// Read before logging in, so the check below needs only an increase, whatever earlier
		// tests left in this counter.
		int logins = AppHost.servers().quote.requests[2];
		JMarketView market = AppHost.login("demo", "123456");
		assertNotNull(market);
		assertTrue(AppHost.servers().quote.requests[2] > logins);
		GridView icons = (GridView) AppHost.view(market, "gridimage");
		assertEquals(View.VISIBLE, icons.getVisibility());
		assertEquals(4, icons.getAdapter().getCount());
		// The labels are compared as one joined string, so both the four names and their order
		// must match what the server offers.
		List<String> texts = AppHost.texts(AppHost.view(market, "gridText"));
		assertEquals("[上海期货, 大连期货, 郑州期货, 中金所]", texts.toString());
	}

	@Test
	public void aWrongPasswordShowsTheRefusalAndAnEmptyFieldThePromptWithNothingSent() throws Exception {
		StubServers s = AppHost.servers();
		JMain main = AppHost.loginScreen();
		// Both counters are read so that their sum can be compared later: an empty field must send
		// nothing at all, neither a login nor a refused attempt.
		int logins = s.auth.logins, refusals = s.auth.refusals;
		AppHost.typeLogin(main, "demo", "");
		assertEquals("用户名或密码不能为空！", dialog());
		press(AlertDialog.BUTTON_POSITIVE);
		AppHost.typeLogin(main, "", "123456");
		assertEquals("用户名或密码不能为空！", dialog());
		// A condition that is never true turns waitFor into a plain 1000 ms pause, giving any
		// login that was wrongly sent time to reach the server before the counters are compared.
		AppHost.waitFor(() -> false, 1000);
		assertTrue(shown(main, "layout_logintable"));
		assertEquals(logins + refusals, s.auth.logins + s.auth.refusals);

		AppHost.typeLogin(main, "demo", "654321");
		// A wrong password does reach the server, which answers with its refusal text
		// (AuthServer.answer returns 50 for it), so the refusal count must rise by exactly one.
		assertTrue(AppHost.waitFor(() -> "用户名或密码错误！".equals(dialog()), 10000));
		assertEquals(refusals + 1, s.auth.refusals);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(shown(main, "layout_logintable"));
		assertFalse(shown(main, "layout_logining"));
		// The same JMain instance must still be current after the refusal; a new login activity
		// would fail this identity check.
		assertTrue(AppHost.current() == main);
	}

	@Test
	public void savedPasswordFillsTheNextStartAndAutoLoginLogsInByItself() throws Exception {
		JMain main = AppHost.loginScreen();
		CheckBox save = (CheckBox) AppHost.view(main, "cb_autosave");
		CheckBox auto = (CheckBox) AppHost.view(main, "cb_autologin");
		// Clicking save unchecks it, so save starts checked and auto-login starts unchecked; the
		// check after clicking auto requires that turning on auto-login also turns save back on.
		AppHost.click(save);
		assertFalse(save.isChecked());
		assertFalse(auto.isChecked());
		AppHost.click(auto);
		assertTrue(save.isChecked());
		AppHost.typeLogin(main, "demo", "123456");
		assertTrue(AppHost.waitFor(() -> AppHost.current() instanceof JMarketView, 20000));

		// Taken after the first login, so the delta counts only the second start, which must log
		// in exactly once with no typing.
		int logins = AppHost.servers().auth.logins;
		JMain next = AppHost.loginScreen();
		assertEquals("demo", ((EditText) AppHost.view(next, "loginName")).getText().toString());
		assertEquals("123456", ((EditText) AppHost.view(next, "loginPwd")).getText().toString());
		assertTrue(AppHost.waitFor(() -> AppHost.current() instanceof JMarketView, 20000));
		assertEquals(logins + 1, AppHost.servers().auth.logins);
	}

	@Test
	public void severalQuoteServersShowTheListAndLogInToThePickedOne() throws Exception {
		StubServers s = AppHost.servers();
		// Reusing the field keeps port 18805 from being opened a second time.
		if (second == null) {
			second = s.addQuoteServer("行情备站", 18805);
		}
		try {
			// a new install whose first tap logs in, the setting still off: no list
			JMain first = AppHost.loginScreen();
			AppHost.click(AppHost.view(first, "cb_autologin"));
			AppHost.typeLogin(first, "demo", "123456");
			// The first login must open the market screen directly, even though two quote servers
			// are offered, because server selection is still off.
			assertTrue(AppHost.waitFor(() -> AppHost.current() instanceof JMarketView, 20000));

			JMain main = AppHost.loginScreen();
			AppHost.click(AppHost.view(main, "cb_autologin"));
			AppHost.click(AppHost.view(main, "btnsetup"));
			Activity setup = AppHost.follow();
			assertTrue(setup instanceof JHqLoginSetup);
			// cb_serverselect in the setup screen turns the server choice on; btn_setupok must
			// return to this same JMain rather than a new one.
			AppHost.click(AppHost.view(setup, "cb_serverselect"));
			AppHost.click(AppHost.view(setup, "btn_setupok"));
			assertTrue(AppHost.follow() == main);

			AppHost.typeLogin(main, "demo", "123456");
			// With selection on, the login stops at layout_selectsever, which must list both quote
			// servers.
			assertTrue(AppHost.waitFor(() -> shown(main, "layout_selectsever"), 10000));
			ListView list = (ListView) AppHost.view(main, "lv_selectsever");
			assertEquals(2, list.getAdapter().getCount());
			// Back from the list must restore the form and leave neither the auth nor the quote
			// connection open.
			AppHost.key(main, KeyEvent.KEYCODE_BACK);
			assertTrue(shown(main, "layout_logintable"));
			assertFalse(shown(main, "layout_selectsever"));
			assertNull(main.quoteService.authConnection.connection);
			assertNull(main.quoteService.quoteConnection.connection);

			AppHost.typeLogin(main, "demo", "123456");
			assertTrue(AppHost.waitFor(() -> shown(main, "layout_selectsever"), 10000));
			// The list order is not fixed, so the added server's row is found by comparing its
			// name with row 0.
			int row = "行情备站".equals(list.getAdapter().getItem(0)) ? 0 : 1;
			int before = second.requests[2];
			// Picking that row must send exactly one login to the added server and none is checked
			// on the other.
			AppHost.clickItem(list, row);
			assertTrue(AppHost.waitFor(() -> AppHost.current() instanceof JMarketView, 20000));
			assertEquals(before + 1, second.requests[2]);

			JMain next = AppHost.loginScreen();
			// This start reaches the list without any typing. The server named in row 0 is taken
			// as the one btn_selectbest picks, so exactly that server must see one more login.
			assertTrue(AppHost.waitFor(() -> shown(next, "layout_selectsever"), 10000));
			QuoteServer best = "行情备站".equals(((ListView) AppHost.view(next, "lv_selectsever")).getAdapter()
					.getItem(0)) ? second : s.quote;
			before = best.requests[2];
			AppHost.click(AppHost.view(next, "btn_selectbest"));
			assertTrue(AppHost.waitFor(() -> AppHost.current() instanceof JMarketView, 20000));
			assertEquals(before + 1, best.requests[2]);
		} finally {
			// Drops the extra server from the auth reply so later tests are offered one quote
			// server again.
			s.auth.quoteServers.removeIf(q -> q[0].equals("行情备站"));
		}
	}

	@Test
	public void cancelWhileLoggingInReturnsToTheFormWithBothConnectionsDropped() throws Exception {
		StubServers s = AppHost.servers();
		JMain main = AppHost.loginScreen();
		// The test expects hold to keep the quote login pending, so the screen stays on
		// layout_logining long enough to cancel; finally clears it so later logins can finish.
		QuoteLogin.hold = true;
		try {
			// Pass 0 cancels with btn_cancel and pass 1 with the back key; both must end in the
			// same state.
			for (int way = 0; way < 2; way++) {
				int logins = s.quote.requests[2];
				AppHost.typeLogin(main, "demo", "123456");
				// Waiting until the quote server has counted the login means both connections
				// exist before the cancel, so the later null checks prove they were dropped.
				assertTrue(AppHost.waitFor(() -> s.quote.requests[2] > logins, 10000));
				assertTrue(shown(main, "layout_logining"));
				assertNotNull(main.quoteService.authConnection.connection);
				assertNotNull(main.quoteService.quoteConnection.connection);
				if (way == 0) {
					AppHost.click(AppHost.view(main, "btn_cancel"));
				} else {
					AppHost.key(main, KeyEvent.KEYCODE_BACK);
				}
				assertTrue(shown(main, "layout_logintable"));
				assertFalse(shown(main, "layout_logining"));
				assertNull(main.quoteService.authConnection.connection);
				assertNull(main.quoteService.quoteConnection.connection);
			}
		} finally {
			QuoteLogin.hold = false;
		}
	}

	@Test
	public void authServerUnreachableShowsTheErrorOrOffersTheLastLogin() throws Exception {
		JMain main = AppHost.loginScreen();
		((CheckBox) AppHost.view(main, "cb_autologin")).setChecked(false);
		((EditText) AppHost.view(main, "loginName")).setText("demo");
		((EditText) AppHost.view(main, "loginPwd")).setText("123456");
		// The fields were set directly rather than through typeLogin so that no login starts
		// before unreachableLogin can redirect the port.
		unreachableLogin(main);
		assertTrue(AppHost.waitFor(() -> dialog() != null, 10000));
		// The first unreachable attempt must give the plain connection error; its negative button
		// returns to the form.
		assertEquals("认证服务器连接失败,可能原因：您网络不稳定或者手机设置不正确。", dialog());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(shown(main, "layout_logintable"));

		AppHost.typeLogin(main, "demo", "123456");
		// A successful login here is what the next unreachable attempt relies on to offer the last
		// login instead of the plain error.
		assertTrue(AppHost.waitFor(() -> AppHost.current() instanceof JMarketView, 20000));
		JMain next = AppHost.loginScreen();
		unreachableLogin(next);
		assertTrue(AppHost.waitFor(() -> dialog() != null, 10000));
		assertEquals("网络原因未能连接上认证服务器，点击确定使用上次登录成功的信息登录。", dialog());
		// Accepting the offer must reach the quote server with exactly one login, although the
		// auth server was never reached.
		int logins = AppHost.servers().quote.requests[2];
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(AppHost.waitFor(() -> AppHost.current() instanceof JMarketView, 20000));
		assertEquals(logins + 1, AppHost.servers().quote.requests[2]);
	}

	/** Presses login while the auth server's address (from res/raw/ipport.xml) answers nothing. */
	private static void unreachableLogin(JMain main) {
		// the tap reads the address; the port is changed before the connection that the tap posts starts
		View login = AppHost.view(main, "btnLogin");
		// The button must be on screen, since performClick would also fire on a hidden view and
		// the test would then measure the wrong screen.
		assertTrue(login.isShown());
		login.performClick();
		AppConfig.serverPorts = new String[] { "18899" };
		AppHost.idle();
	}

	@Test
	public void anAppVersionBelowTheServersMinimumShowsTheUpgradeDialog() throws Exception {
		StubServers s = AppHost.servers();
		// The test relies on 9.9 being above the app's own version, so the MinVer in the auth
		// reply blocks the login.
		s.auth.minVersion = "9.9";
		s.auth.upgradeAddress = "http://127.0.0.1:18899/app.apk";
		try {
			JMain main = AppHost.loginScreen();
			int logins = s.quote.requests[2];
			AppHost.typeLogin(main, "demo", "123456");
			assertTrue(AppHost.waitFor(() -> dialog() != null, 10000));
			// An unchanged quote counter shows that the version check stops the login before any
			// quote login is sent.
			assertEquals(logins, s.quote.requests[2]);
			assertTrue(dialog(), dialog().startsWith("您的版本过低，必须进行升级"));
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("退出", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
			assertEquals("升级", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			press(AlertDialog.BUTTON_POSITIVE);
			// The positive button must start UpgradeDownloading, with the upAd address from the
			// auth reply passed as its url extra.
			Intent upgrade = shadowOf(AppHost.app()).getNextStartedActivity();
			assertEquals(UpgradeDownloading.class.getName(), upgrade.getComponent().getClassName());
			assertEquals("http://127.0.0.1:18899/app.apk", upgrade.getStringExtra("url"));
		} finally {
			// Back to the values the auth server starts with, so later logins are not asked to
			// upgrade.
			s.auth.minVersion = "";
			s.auth.upgradeAddress = "";
		}
	}

	@Test
	public void whenTheQuoteServerDropsTheConnectionTheNextRequestLogsInAgain() throws Exception {
		StubServers s = AppHost.servers();
		JMarketView market = AppHost.login("demo", "123456");
		assertNotNull(market);
		int logins = s.quote.requests[2];
		// After the server closes its side, the client is expected to clear its quote connection
		// within 5 seconds.
		s.quote.dropConnections();
		assertTrue(AppHost.waitFor(() -> market.marketData.quoteConnection.connection == null, 5000));
		// Tapping the first exchange label makes a quote request on the dropped connection, which
		// must lead to a new login and leave the user on this same market screen.
		AppHost.clickItem(AppHost.view(market, "gridText"), 0);
		assertTrue(AppHost.waitFor(() -> s.quote.requests[2] > logins, 10000));
		assertTrue(AppHost.waitFor(() -> market.marketData.quoteConnection.connection != null && AppConfig.online, 10000));
		assertTrue(AppHost.current() == market);
	}

	@Test
	public void rotationKeepsThePanelAndTheTypedText() throws Exception {
		JMain main = AppHost.loginScreen();
		((EditText) AppHost.view(main, "loginName")).setText("demo");
		((EditText) AppHost.view(main, "loginPwd")).setText("12");
		// A half-typed password is used so the check shows that unsent text, not saved login data,
		// survives the change.
		rotate(main, "land");
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, main.getResources().getConfiguration().orientation);
		assertEquals("demo", ((EditText) AppHost.view(main, "loginName")).getText().toString());
		assertEquals("12", ((EditText) AppHost.view(main, "loginPwd")).getText().toString());
		assertTrue(shown(main, "layout_logintable"));

		QuoteLogin.hold = true;
		try {
			AppHost.typeLogin(main, "demo", "123456");
			// Waiting for the quote-login message ensures the rotation below happens while the
			// login is still pending.
			assertTrue(AppHost.waitFor(() -> "正在登录行情...".equals(
					((TextView) AppHost.view(main, "tv_message")).getText().toString()), 10000));
			rotate(main, "port");
			assertTrue(shown(main, "layout_logining"));
			assertFalse(shown(main, "layout_logintable"));
			// After rotating, the pending panel must still show the user name and progress
			// message, not fall back to the form.
			assertEquals("demo", ((TextView) AppHost.view(main, "tv_loginingname")).getText().toString());
			assertEquals("正在登录行情...", ((TextView) AppHost.view(main, "tv_message")).getText().toString());
		} finally {
			QuoteLogin.hold = false;
			// Cancelling in finally closes the pending login even when an assertion failed, so no
			// connection stays open for the next test.
			AppHost.click(AppHost.view(main, "btn_cancel"));
		}
	}

	private static void rotate(Activity a, String orientation) {
		// A leading + merges the orientation into the current qualifiers instead of replacing
		// them; the activity is not recreated, only onConfigurationChanged is called on it.
		RuntimeEnvironment.setQualifiers("+" + orientation);
		Configuration c = a.getResources().getConfiguration();
		a.onConfigurationChanged(c);
		AppHost.idle();
	}
}
