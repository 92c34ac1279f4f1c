/*
 * Shared steps for the market tests: start a session, read what the quote view draws, and drive
 * the view by keys, touches and the menu. open() and restart() both reset the screen's statics
 * first through fresh(), so each test sees what a new process would. open() also empties the
 * stub's watch lists and logs in, while restart() relies on the saved login. drawn() collects the
 * drawn texts and counts rectangles in the static rects; title() and touch() call it so the page
 * is drawn before it is read or touched.
 */
package com.lorsaren.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.brilaria.plan.model.HoldingEntry;
import com.common.StringUtil;
import com.view.android.jingwangantaixianhuo.AppHost;
import com.view.android.jingwangantaixianhuo.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.QuoteMarket;

/** What the market screen tests share: logging in, reading what the quote view draws, keys and taps on it. */
final class MarketScreen {

	private MarketScreen() {
	}

	/**
	 * Logged in as demo on the market screen, as after a fresh start: the screen's process statics as a new process
	 * has them, and no watch list kept by the stub from an earlier test.
	 */
	static JMarketView open() throws Exception {
		return open("demo", "123456");
	}

	/** The same, logged in as the user. */
	static JMarketView open(String user, String password) throws Exception {
		// Watch lists are cleared only here and not in restart(), so a restart within one test
		// keeps the watch list that the first login left.
		QuoteMarket.clearWatchLists();
		fresh();
		return AppHost.login(user, password);
	}

	/** A later start of the app in the same test: the saved login logs in by itself. */
	static JMarketView restart() throws Exception {
		fresh();
		AppHost.loginScreen();
		AppHost.waitFor(() -> AppHost.current() instanceof JMarketView, 20000);
		return (JMarketView) AppHost.current();
	}

	/** The market screen's statics as a new process has them. */
	private static void fresh() throws Exception {
		com.brilaria.core.QuoteGlobal.mode = 10;
		JMarketView.layoutMode = 1;
		// firstRun is reached by reflection because the test cannot set it directly. Passing null
		// as the target sets the static field.
		java.lang.reflect.Field firstRun = JMarketView.class.getDeclaredField("firstRun");
		firstRun.setAccessible(true);
		firstRun.set(null, true);
	}

	/** Rectangles drawn by the last drawn(): on the K-line page two frames, then a candle and a volume bar per bar. */
	static int rects;

	/** The texts the quote view draws on its canvas, in drawing order (as a user reads the page). */
	static List<String> drawn(JMarketView m) {
		final List<String> texts = new ArrayList<String>();
		rects = 0;
		View v = m.quoteView;
		// Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out still
		// gets a 1 by 1 canvas.
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
				Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}

			@Override
			public void drawRect(float left, float top, float right, float bottom, Paint paint) {
				rects++;
			}
		};
		v.draw(canvas);
		return texts;
	}

	/** A key of the device's keypad; the keypad moves the focus to the quote view as it leaves touch mode. */
	static void key(JMarketView m, int code) {
		// Without this the key would go to whichever view holds focus, or to none while in touch
		// mode.
		m.quoteView.requestFocusFromTouch();
		AppHost.key(m, code);
	}

	/** A finger from (x0, y0) to (x1, y1) on the quote view, after the page has been drawn once. */
	static void touch(JMarketView m, float x0, float y0, float x1, float y1) {
		drawn(m);
		// One gesture with a shared down time: down at t, a move through the midpoint at t+20, up
		// at t+40. From (0, 0) to (100, 40), the move lands at (50, 20).
		long t = SystemClock.uptimeMillis();
		View v = m.quoteView;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
		AppHost.idle();
	}

	/** The menu popup as the MENU key opens it (the framework opens the options panel: openOptionsMenu). */
	static PopupWindow menu(JMarketView m) {
		m.openOptionsMenu();
		AppHost.idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens the menu and taps the entry with this label. */
	static void menu(JMarketView m, String label) {
		GridView grid = (GridView) menu(m).getContentView().findViewById(R.id.menuGridChange);
		// The label's position among the grid's texts is used as the item position, which assumes
		// one text per cell in cell order. A missing label fails and lists the labels that were
		// there.
		int i = AppHost.texts(grid).indexOf(label);
		if (i < 0) {
			throw new AssertionError(label + " not in " + AppHost.texts(grid));
		}
		AppHost.clickItem(grid, i);
	}

	/** The title the screen shows once the page is drawn. */
	static String title(JMarketView m) {
		drawn(m);
		AppHost.idle();
		View l = AppHost.view(m, "btnLongTitleName");
		View c = AppHost.view(m, "btnCustomTitleName");
		// The long title view is read when it is visible; otherwise the custom one is read,
		// whether it is visible or not.
		return String.valueOf(((android.widget.TextView) (l.getVisibility() == View.VISIBLE ? l : c)).getText());
	}

	/** The labels of the bottom bar, "" when it is not shown. */
	static String bar(JMarketView m) {
		View bar = AppHost.view(m, "layout_btn_bottom");
		// isShown() is false when the bar or any of its ancestors is hidden.
		return bar.isShown() ? AppHost.texts(bar).toString() : "";
	}

	/** The codes of the rows of the list page on screen. */
	static List<String> codes(JMarketView m) {
		List<String> codes = new ArrayList<String>();
		HoldingEntry[] rows = m.marketData.quoteList.holdings;
		// While the list has no holdings yet, the result is an empty list rather than a failure.
		for (int i = 0; rows != null && i < rows.length; i++) {
			codes.add(StringUtil.toCode(rows[i].contract.market.code));
		}
		return codes;
	}

	/** The message of the newest dialog, "" when there is none. */
	static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	static boolean waitFor(java.util.function.BooleanSupplier condition) throws Exception {
		// Ten seconds is the common wait for screen changes; callers that need longer call
		// AppHost.waitFor with their own limit.
		return AppHost.waitFor(condition, 10000);
	}
}
