/*
 * Hosts the app under Robolectric for the tests and StartApp. servers() starts the stub servers at
 * most once per JVM; loginScreen() stops the quote session left by an earlier test, empties the
 * market cache, marks the process foreground and launches the launcher; login() then types
 * credentials and waits for the market screen. Robolectric only records the activities an intent
 * asks for, so follow() drains those intents and builds each activity, appending it to started,
 * and current() reads the newest one not finishing. waitFor() alternates real sleeps with main
 * looper runs so replies from network threads can land. The view helpers find views by resource
 * name, tap only shown views and read visible text.
 */
package com.view.android.jingwangantaixianhuo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.brilaria.core.TradeSession;
import com.common.AppConfig;
import com.lorsaren.market.JMarketView;
import com.zenretor.appview.JMain;

import stubs.StubServers;

/**
 * The host's part under Robolectric, for the tests and the start command: starts the stub servers once, marks the
 * app's UI process as the foreground one, starts the activities the app asks for (as the system would), lets the
 * main looper run while replies arrive on other threads, and reads what the screen shows. The app's own classes
 * do the rest.
 */
public final class AppHost {
	/**
	 * Shared by every test in the JVM and set only inside the synchronized servers().
	 */
	private static StubServers servers;
	/** Activities started so far, the newest last. */
	public static final List<Activity> started = new ArrayList<Activity>();

	private AppHost() {
	}

	public static synchronized StubServers servers() throws Exception {
		// Created on first use and never stopped here, so later tests reuse the same stubs and
		// whatever state they keep.
		if (servers == null) {
			servers = StubServers.start();
		}
		return servers;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The manifest runs the app in the process "<package>:zscf"; Robolectric reports one process, so say so. */
	public static void foreground() {
		// setProcesses replaces the reported process list with this single entry, which carries
		// the test's own pid and foreground importance.
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
				app().getPackageName() + ":zscf", android.os.Process.myPid(), null);
		info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf(am).setProcesses(Collections.singletonList(info));
	}

	/** Starts the manifest's MAIN/LAUNCHER activity. */
	public static Activity launchLauncher() throws Exception {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return launch(intent);
	}

	public static Activity launch(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and visible, so it is on screen
		// on return.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		started.add(activity);
		// Runs the tasks that creating the activity posted.
		idle();
		return activity;
	}

	/** Starts every activity the app has asked for since the last call; returns the one in front. */
	public static Activity follow() throws Exception {
		Intent next;
		// Each call removes the intent it returns, so the loop ends once none are pending;
		// activities launched here may start more, which the same loop picks up, and implicit
		// intents are dropped.
		while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
			if (next.getComponent() != null) {
				launch(next);
			}
		}
		return current();
	}

	/** The newest started activity that is not finishing. */
	public static Activity current() {
		// Walks from the newest back; null when nothing was started or every started activity is
		// finishing.
		for (int i = started.size() - 1; i >= 0; i--) {
			if (!started.get(i).isFinishing()) {
				return started.get(i);
			}
		}
		return null;
	}

	/**
	 * The login screen of a later start: the stubs running, the app in front, the guide's "start directly" flag
	 * set (as paging past the guide sets it), the launcher started.
	 */
	public static JMain loginScreen() throws Exception {
		servers();
		stopSession();
		// a new process: the quote lists' cache starts empty
		com.market.cache.MarketCache.instance = new com.market.cache.MarketCache();
		foreground();
		// Cleared so that current() cannot return an activity left by an earlier test.
		started.clear();
		// commit() writes before returning, so the launcher reads the flag already set.
		app().getSharedPreferences("FirstTime", 0).edit().putInt("firsttime", 1).commit();
		launchLauncher();
		// with a saved login the login may be through, and the market screen in front, by the time follow() returns
		follow();
		// JMain.instance rather than the follow() result, because the front page may already be
		// the market screen.
		return JMain.instance;
	}

	/** Stops the quote session an earlier test left (its poll, its two connections), so it cannot reconnect. */
	public static void stopSession() {
		TradeSession old = TradeSession.instance;
		if (old != null) {
			old.cancelPoll();
			old.authConnection.refresh();
			old.quoteConnection.refresh();
		}
		// Set even when there was no earlier session.
		AppConfig.online = false;
	}

	/** Types the name and password on the login screen and presses login. */
	public static void typeLogin(Activity main, String user, String password) {
		((EditText) view(main, "loginName")).setText(user);
		((EditText) view(main, "loginPwd")).setText(password);
		click(view(main, "btnLogin"));
		idle();
	}

	/** From the start to the market screen (JMarketView), logged in as the user; null when it does not open. */
	public static JMarketView login(String user, String password) throws Exception {
		typeLogin(loginScreen(), user, password);
		// The wait's result is ignored; the line below returns null when the market screen did not
		// come within 20 s.
		waitFor(() -> current() instanceof JMarketView, 20000);
		return current() instanceof JMarketView ? (JMarketView) current() : null;
	}

	public static void idle() {
		// Runs only the tasks that are due now; it does not move the looper's clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper and follows started activities until the condition holds or the time is up. */
	public static boolean waitFor(BooleanSupplier condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			idle();
			follow();
			if (condition.getAsBoolean()) {
				return true;
			}
			// Checked after the condition, so a deadline of 0 still checks the condition once.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// the app's clock goes on with the real one, so animations and delayed tasks run as on a device
			Thread.sleep(20);
			// Tasks delayed by up to the 20 ms just slept become due and run.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
	}

	public static View view(Activity activity, String idName) {
		// An unknown name gives id 0 and findViewById then returns null, which click() turns into
		// a NullPointerException.
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		return activity.getWindow().getDecorView().findViewById(id);
	}

	/** A finger drawn from right to left across the view, as a user pages forward. */
	public static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		// Moves from 90% to 10% of the width at mid height in five 10 ms steps; on a 1000 px wide
		// view x runs 900, 740, 580, 420, 260, 100.
		float y = view.getHeight() / 2f, x0 = view.getWidth() * 0.9f, x1 = view.getWidth() * 0.1f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y, 0));
		// Lets a second of app time pass so the paging can finish before the looper runs.
		SystemClock.sleep(1000);
		idle();
	}

	/** A key pressed and released, delivered to the window's decor view as the system does (MENU opens the panel). */
	public static void key(Activity activity, int code) {
		activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	/** The texts of the visible text views under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A hidden or gone view is skipped with its whole subtree, and empty texts are left out.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their texts are collected as well.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** A tap on the view, as a user taps it: only a view that is shown can be tapped. */
	public static void click(View view) {
		shown(view);
		view.performClick();
		idle();
	}

	private static void shown(View view) {
		frame(view.getRootView());
		// isShown needs the view and all its parents visible and attached; otherwise the
		// AssertionError names the view.
		if (!view.isShown()) {
			throw new AssertionError("not shown, a user can't tap it: " + view);
		}
	}

	public static void clickItem(View list, int position) {
		shown(list);
		AdapterView<?> adapter = (AdapterView<?>) list;
		// The child at position stands for the item view, so position must match a laid-out child;
		// getItemIdAtPosition gives the id the list's listener receives.
		adapter.performItemClick(adapter.getChildAt(position), position, adapter.getItemIdAtPosition(position));
		idle();
	}

	/**
	 * A frame, as the device draws the window between the user's steps: a page that sets its title while it draws
	 * shows it in the next frame, after the main looper ran.
	 */
	private static Bitmap frame(View root) {
		// Math.max(1, …) keeps a view not yet laid out, with size 0, from making createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		idle();
		return bitmap;
	}

	/** Draws the window into a PNG (needs native graphics), as it stands once drawn. */
	public static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The first frame lets a title set while drawing take effect; the second captures the
		// window as it then stands.
		frame(root);
		Bitmap bitmap = frame(root);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
