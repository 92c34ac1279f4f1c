/*
 * Checks how pushed notices reach the user. A test logs in, starts SuspendService from the intent
 * the market screen queued, and has the push server or the quote server's info channel send a
 * notice. Each notice must be acknowledged, and then either shown at once in JQuoteMessageDialog
 * while the app is in front, or stored in InfoDatabase with a notification when away() reports the
 * process as cached. freshDatabases runs before and after every test, so no records or open
 * handles carry from one test's app into the next.
 */
package com.zenretor.appview.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.brilaria.db.InfoDatabase;
import com.brilaria.db.SaveIdDatabase;
import com.brilaria.plan.model.InfoRecord;
import com.common.AppConfig;
import com.lorsaren.market.JMarketView;
import com.lorsaren.market.JQuoteMessageDialog;
import com.lorsaren.market.JQuoteToMC;
import com.view.android.jingwangantaixianhuo.AppHost;
import com.view.android.jingwangantaixianhuo.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import stubs.PushServer;
import stubs.QuoteInfo;

/** The push server's notices, through the push stack the market screen's SuspendService starts. */
@RunWith(RobolectricTestRunner.class)
public class PushNoticeTest {

	/** The databases open afresh for each test's app, as in a new process (their singletons outlive a test). */
	@Before
	@After
	public void freshDatabases() throws Exception {
		// Setting the private static instance to null by reflection makes the next getInstance
		// build a new database object for the current test's application.
		for (Class<?> c : new Class<?>[] { InfoDatabase.class, SaveIdDatabase.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** Logs in and starts the service the market screen asked for, as the system would. */
	private static ServiceController<SuspendService> loginAndStartService() throws Exception {
		AppConfig.pushRate = 1;
		JMarketView market = AppHost.login("demo", "123456");
		assertTrue(market != null);
		// The service is built from the exact intent the login queued; create() runs only
		// onCreate, so no start-command handling takes part.
		return Robolectric.buildService(SuspendService.class, shadowOf(AppHost.app()).getNextStartedService()).create();
	}

	/** The app's process no longer in front (the user went elsewhere). */
	private static void away() {
		ActivityManager am = (ActivityManager) AppHost.app().getSystemService(Context.ACTIVITY_SERVICE);
		// This one entry, with the package name plus ":zscf", this process id and
		// IMPORTANCE_CACHED, replaces the shadow's process list, so a check for the app being in
		// front finds that it is not.
		ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(
				AppHost.app().getPackageName() + ":zscf", android.os.Process.myPid(), null);
		away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(Collections.singletonList(away));
	}

	private static String shown() {
		return AppHost.texts(AppHost.current().getWindow().getDecorView()).toString();
	}

	private static boolean acked(PushServer push, int id) throws Exception {
		// acks is searched as text for "id":"<id>", so the client must echo the id back as a JSON
		// string.
		return AppHost.waitFor(() -> String.valueOf(push.acks).contains("\"id\":\"" + id + "\""), 10000);
	}

	@Test
	public void inFrontANoticeIsAcknowledgedAndPrompted() throws Exception {
		PushServer push = AppHost.servers().push;
		int logins = push.loggedInCount();
		ServiceController<SuspendService> service = loginAndStartService();
		try {
			// Both a new push login and at least one heartbeat are required before pushing, so the
			// notice goes over a connection already in use.
			assertTrue(AppHost.waitFor(() -> push.loggedInCount() > logins && push.heartbeats() > 0, 10000));
			assertTrue(AppHost.servers().quote.info.devices.contains(AppConfig.deviceId));
			// a notice whose id is not a string is passed over, and the next one still comes
			push.pushBody("{\"info_id\":9000,\"title\":\"t\",\"content\":\"c\",\"create_time\":\"\",\"info_type\":\"2\"}");
			int id = push.pushNotice("开盘提醒", "日盘将于09:00开盘。", "2");
			assertTrue(acked(push, id));
			// Shown in front, the notice opens JQuoteMessageDialog, whose window text must hold
			// both the title and the content.
			assertTrue(AppHost.waitFor(() -> AppHost.current() instanceof JQuoteMessageDialog, 5000));
			assertTrue(shown(), shown().contains("开盘提醒") && shown().contains("日盘将于09:00开盘。"));
		} finally {
			service.destroy();
		}
	}

	@Test
	public void inTheBackgroundANoticeIsStoredAndItsNotificationOpensIt() throws Exception {
		PushServer push = AppHost.servers().push;
		int logins = push.loggedInCount();
		ServiceController<SuspendService> service = loginAndStartService();
		try {
			assertTrue(AppHost.waitFor(() -> push.loggedInCount() > logins, 10000));
			away();
			int id = push.pushNotice("交割提醒", "cu1309 将于下周交割。", "2");
			assertTrue(acked(push, id));
			NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification is looked up under the notice's own id.
			assertTrue(AppHost.waitFor(() -> shadowOf(nm).getNotification(id) != null, 5000));
			InfoRecord stored = (InfoRecord) InfoDatabase.getInstance(AppHost.app()).queryLatest().get(0);
			// The three fields are joined into one string, so a mismatch shows all of them at
			// once.
			assertEquals(id + " 交割提醒 cu1309 将于下周交割。", stored.infoId + " " + stored.infoTitle + " " + stored.infoContent);

			AppHost.foreground();
			AppHost.started.clear();
			Notification notice = shadowOf(nm).getNotification(id);
			// the login saved at the start logs in by itself
			AppHost.launch(shadowOf(notice.contentIntent).getSavedIntent());
			assertTrue(AppHost.waitFor(() -> AppHost.current() instanceof JQuoteToMC, 20000));
			assertTrue(shown(), shown().contains("交割提醒") && shown().contains("cu1309 将于下周交割。"));
			JMarketView market = JMarketView.instance;
			GridView icons = (GridView) AppHost.view(market, "gridimage");
			// Index 2 of the home grid is the item whose smallImage must be the new-message icon
			// once the stored notice has been opened.
			Object badge = ((Map<?, ?>) icons.getAdapter().getItem(2)).get("smallImage");
			assertEquals(R.drawable.icon_newmessage, badge);
		} finally {
			service.destroy();
		}
	}

	@Test
	public void anInfoNoticeFromTheQuoteServerIsAcknowledgedAndPromptedInFrontAndStoredWhenAwayAndPromptedOnceOnReturn() throws Exception {
		JMarketView market = AppHost.login("demo", "123456");
		QuoteInfo info = AppHost.servers().quote.info;
		int id = info.pushInfo("系统公告", "今晚夜盘正常交易。", "1");
		// Matching "InfoID=<id>" with the newline after it keeps a longer id with the same leading
		// digits from matching: id 12 does not match a line holding InfoID=123.
		assertTrue(AppHost.waitFor(() -> String.valueOf(info.acks).contains("InfoID=" + id + "\n"), 10000));
		assertTrue(AppHost.waitFor(() -> AppHost.current() instanceof JQuoteMessageDialog, 5000));
		assertTrue(shown(), shown().contains("系统公告") && shown().contains("今晚夜盘正常交易。"));
		// Closing the first dialog keeps the later checks from seeing this prompt instead of the
		// one for the stored notice.
		AppHost.current().finish();

		away();
		int away = info.pushInfo("交易提醒", "请关注保证金变化。", "2");
		assertTrue(AppHost.waitFor(() -> String.valueOf(info.acks).contains("InfoID=" + away + "\n"), 10000));
		InfoRecord stored = (InfoRecord) InfoDatabase.getInstance(AppHost.app()).queryLatest().get(0);
		assertEquals(away + " 交易提醒", stored.infoId + " " + stored.infoTitle);
		// While away, the notice is only stored: the market screen stays current and no dialog
		// opens.
		assertTrue(AppHost.current() instanceof JMarketView);
		AppHost.foreground();
		// Calling onRestart on the market screen acts as the return to the app; the stored notice
		// must then be prompted.
		new Instrumentation().callActivityOnRestart(market);
		assertTrue(AppHost.waitFor(() -> AppHost.current() instanceof JQuoteMessageDialog, 5000));
		assertTrue(shown(), shown().contains("交易提醒") && shown().contains("请关注保证金变化。"));
		// prompted once: closed, the next return prompts nothing
		ArrayList<View> ok = new ArrayList<View>();
		AppHost.current().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
		AppHost.click(ok.get(0));
		new Instrumentation().callActivityOnRestart(market);
		// After the dialog was closed with its OK button, a second restart must open nothing for 2
		// seconds, so a stored notice is prompted only once.
		assertFalse(AppHost.waitFor(() -> AppHost.current() instanceof JQuoteMessageDialog, 2000));
	}
}
