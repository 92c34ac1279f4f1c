/*
 * Draws the candlestick chart of the current contract onto JViewQuote's canvas. Keys, taps and
 * swipes change three pieces of state: how many bars fit the screen (shown), the cursor bar, and
 * klineData.position, the number of newest bars scrolled off the right edge. draw derives the
 * visible window from these. It scales candles and the enabled averages into the upper area and
 * the selected indicator's series into the lower one. It also records header and sub-area
 * positions that onTouchUp tests taps against. Each instance owns a daemon timer that stops itself
 * once the page uses another KlineView.
 */
package com.lorsaren.market;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.common.AppConfig;
import com.common.StringUtil;
import com.brilaria.core.ExtraClickListener;
import com.brilaria.core.KlineSettings;
import com.brilaria.core.QuoteGlobal;
import com.brilaria.core.TradeSession;
import com.brilaria.core.model.BarRecord;
import com.brilaria.plan.model.HoldingEntry;
import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.UiMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * K 线（35072）：session.klineData 的 K 线柱（最旧在前）。上部是蜡烛与 K 线设置里打开的均线，下部
 * 是 QuoteGlobal.currentIndicator 选中的技术指标（id 440-460，名称见 R.array.Norm）。上下键缩放，
 * 左右键移动光标（到边时平移）。点左上角的周期可换周期，点指标名进入指标设置（代码 97）；每分钟
 * 发一次代码 96 刷新。
 */
public final class KlineView {
	public static int[] allIndicatorIds;
	public static int[] defaultIndicatorIds;
	/** K-line modes offered by the period picker, and their names. */
	static final int[] MODES = { 1, 2, 3, 4, 5, 7, 8, 10, 11, 12 };
	/**
	 * Parallel to MODES: index i names mode MODES[i], and modeName and choosePeriod both rely on
	 * the two arrays keeping the same length and order.
	 */
	static final String[] MODE_NAMES = { "1分钟", "5分钟", "15分钟", "30分钟", "60分钟", "2小时", "4小时", "日线", "周线", "月线" };

	/**
	 * Supplies the bars (klineData), the current contract and the page state that is tested
	 * against 35072 before any refresh.
	 */
	public TradeSession session;
	private JViewQuote owner;
	/** Bars on screen. */
	private int shown = 60;
	/** Bar under the cursor, counted from the left edge of the screen; -1 follows the newest. */
	private int cursor = -1;
	/**
	 * Where the current touch began; onTouchUp measures the swipe distance from downX.
	 */
	private float downX;
	private float downY;
	/**
	 * Set in draw to 1.5 text heights and used for both the top header and the strip above the
	 * indicator area; onTouchUp hit-tests against the last drawn value, 0 before the first draw.
	 */
	private float headerHeight;
	/**
	 * Top of the indicator header strip from the last draw; set to the full height when there are
	 * no bars, so a tap on the indicator name cannot match.
	 */
	private float subTop;
	/**
	 * Last text sent to the title bar; draw only calls setTitleText when the text changes, and
	 * refresh clears it so the next draw sends it again.
	 */
	private String title = null;
	private Timer timer;

	public KlineView(TradeSession session, JViewQuote owner) {
		this.session = session;
		this.owner = owner;
		owner.refreshPageType();
		// Timer(true) runs on a daemon thread; the first run comes a minute after construction,
		// then once a minute.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// A view the page no longer uses stops its timer.
				if (KlineView.this.owner.klineView != KlineView.this) {
					cancel();
					return;
				}
				// Sends code 96 only while the high byte of the session state marks the K-line
				// page.
				if ((KlineView.this.session.state & 0xff00) == 35072)
					UiMessage.send(96);
			}
		}, 60000L, 60000L);
	}

	/**
	 * The actions, icons and labels arrays are read together by index, so an entry added to one
	 * must go at the same index in the other two.
	 */
	public static int[] getMenuActions() {
		return new int[] { 408, 500, 401, 404, 403, 405, 36608, 415, 480, 481 };
	}

	public static int[] getMenuIcons() {
		return new int[] { R.drawable.icon_menu_refresh, R.drawable.icon_menu_search, R.drawable.icon_menu_add_sel,
				R.drawable.icon_menu_norm, R.drawable.icon_menu_normset, R.drawable.icon_menu_average,
				R.drawable.icon_menu_price, R.drawable.icon_menu_news, R.drawable.icon_menu_f10,
				R.drawable.icon_menu_warning };
	}

	public static String[] getMenuLabels() {
		return new String[] { "刷新行情", "商品搜索", "添加自选", "技术指标", "指标设置", "均线设置", "成交明细", "资讯", "F10",
				"预警" };
	}

	/**
	 * Returns the cursor to following the newest bar and forces the title to be resent; shown and
	 * klineData.position are kept.
	 */
	public final void refresh() {
		cursor = -1;
		title = null;
		owner.postRedraw();
		owner.refreshPageType();
	}

	/**
	 * Nothing to chart: no contract is open.
	 */
	public final boolean isIdle() {
		return session.getCurrentItem() == null;
	}

	/**
	 * Code 96: asks the server for the bars of the page again.
	 */
	public final void autoRefresh() {
		// The same state test as the timer, so a code 96 handled after the page has left K-line
		// asks for nothing.
		if ((session.state & 0xff00) == 35072)
			session.handleMode(true);
	}

	public final void zoomIn() {
		// Two thirds as many bars with integer division, never fewer than 20: 60 gives 40, then
		// 26, then 20 (26 * 2 / 3 = 17, raised to 20).
		shown = Math.max(20, shown * 2 / 3);
		cursor = -1;
		owner.postRedraw();
	}

	public final void zoomOut() {
		// Half again as many bars, at most 240: 60 gives 90, 135, 202, then 240.
		shown = Math.min(240, shown * 3 / 2);
		cursor = -1;
		owner.postRedraw();
	}

	/**
	 * Bars that can be drawn: the smaller of the reported count and the array length, or 0 with no
	 * data; the other methods rely on it to stay inside dataSource.
	 */
	private int barCount() {
		ExtraClickListener data = session.klineData;
		return data != null && data.dataSource != null ? Math.min(data.count, data.dataSource.length) : 0;
	}

	public final void moveLeft() {
		int count = barCount();
		int visible = Math.min(shown, count - session.klineData.position);
		if (count == 0)
			return;
		// The first left press puts the cursor on the rightmost visible bar, later presses step
		// left, and at the left edge each press scrolls one older bar in while any remain.
		// Example: 100 bars, shown 60, position 40 gives 40 + 60 = 100, not below 100, so it
		// stops.
		if (cursor < 0)
			cursor = visible - 1;
		else if (cursor > 0)
			cursor--;
		else if (session.klineData.position + shown < count)
			session.klineData.position++;
		owner.postRedraw();
	}

	public final void moveRight() {
		int count = barCount();
		// Does nothing until the cursor is on screen.
		if (count == 0 || cursor < 0)
			return;
		int visible = Math.min(shown, count - session.klineData.position);
		// At the right edge it scrolls newer bars back in; once position is 0 it hides the cursor,
		// so the chart again follows the newest bar.
		if (cursor < visible - 1)
			cursor++;
		else if (session.klineData.position > 0)
			session.klineData.position--;
		else
			cursor = -1;
		owner.postRedraw();
	}

	public final void onTouchDown(float x, float y) {
		downX = x;
		downY = y;
	}

	public final void onTouchMove(float x, float y) {
	}

	/**
	 * A tap on the period name picks another period, a tap on the indicator name opens the
	 * indicator setup, a horizontal swipe moves the bars, any other tap puts the cursor there.
	 */
	public final void onTouchUp(float x, float y) {
		float dx = x - downX;
		// A horizontal move over 80 pixels is a swipe, and its share of the width becomes a bar
		// count: 360 pixels on a 720-pixel view with 60 shown moves 30 bars. A right swipe raises
		// position and so shows older bars.
		if (Math.abs(dx) > 80) {
			int count = barCount();
			int bars = (int) (Math.abs(dx) / Math.max(1, owner.getWidth()) * shown);
			int position = session.klineData.position + (dx > 0 ? bars : -bars);
			// Keeps position between 0 and count - shown, so with enough bars a swipe never leaves
			// fewer than shown on screen.
			session.klineData.position = Math.max(0, Math.min(Math.max(0, count - shown), position));
			cursor = -1;
			return;
		}
		// The period name is drawn at the top left, so taps in the left third of the top header
		// pick a new period.
		if (y < headerHeight && x < owner.getWidth() / 3) {
			choosePeriod();
			return;
		}
		// The indicator name sits on the strip just above the indicator area, so taps there open
		// the indicator setup.
		if (y >= subTop && y < subTop + headerHeight) {
			UiMessage.send(97);
			return;
		}
		int count = barCount();
		if (count > 0) {
			// Any other tap picks the bar under its column, clamped to the last visible bar: on a
			// 600-pixel view with 60 shown, x = 125 gives 125 / 10 = bar 12.
			float step = (float) owner.getWidth() / shown;
			cursor = Math.min(Math.min(shown, count - session.klineData.position) - 1, (int) (x / step));
		}
	}

	/**
	 * The chosen index picks the mode from MODES. refresh runs before openDetail so the cursor and
	 * title start fresh, and code 87 is shown when openDetail returns false.
	 */
	private void choosePeriod() {
		new AlertDialog.Builder(owner.getContext()).setTitle("K线周期")
				.setItems(MODE_NAMES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UiMessage.show(86);
						refresh();
						if (!session.openDetail(MODES[which]))
							UiMessage.show(87);
					}
				}).show();
	}

	static String modeName(int mode) {
		for (int i = 0; i < MODES.length; i++)
			if (MODES[i] == mode)
				return MODE_NAMES[i];
		// Modes not in MODES fall back to the generic name K线.
		return "K线";
	}

	public final void draw(Canvas canvas, Paint paint) {
		HoldingEntry item = session.getCurrentItem();
		// With no open contract the title bar is left as it is.
		if (item != null) {
			String text = StringUtil.decodeName(item.contract.name).trim() + " " + modeName(QuoteGlobal.mode);
			if (!text.equals(title)) {
				title = text;
				JMarketView.instance.setTitleText(text);
			}
		}
		float width = owner.getWidth();
		float height = owner.getHeight();
		float size = paint.getTextSize();
		headerHeight = size * 1.5F;
		canvas.drawColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		int total = barCount();
		// With no bars, only the period label and a loading line are drawn.
		if (total == 0) {
			subTop = height;
			paint.setColor(Color.YELLOW);
			canvas.drawText(modeName(QuoteGlobal.mode) + "▼", 2, size, paint);
			paint.setColor(Color.GRAY);
			canvas.drawText("正在加载...", 8, size * 3, paint);
			return;
		}
		BarRecord[] bars = session.klineData.dataSource;
		// end is one past the newest visible bar, and position is capped at total - 1 so at least
		// one bar stays visible. Example: 100 bars, position 10, shown 60 gives end 90, start 30,
		// visible 60.
		int end = total - Math.min(session.klineData.position, total - 1);
		int start = Math.max(0, end - shown);
		int visible = end - start;
		// Price text uses the contract's decimals, or 2 when no contract is open.
		byte d = item != null ? item.contract.decimals : 2;

		float mainTop = headerHeight;
		// The main area takes 68% of the height left after the two header strips; the indicator
		// area gets the rest less 2 pixels.
		float mainHeight = (height - headerHeight * 2) * 0.68F;
		subTop = mainTop + mainHeight;
		float subHeight = height - subTop - headerHeight - 2;
		// Each bar gets a column of width / shown even when fewer bars are visible, so a short
		// series stays at the left.
		float step = width / shown;

		KlineSettings settings = AppConfig.getState().stockState;
		// Five average slots from the K-line settings; a slot is drawn only when its draw flag is
		// 1 and its period is positive.
		int[] periods = { settings.kline1, settings.kline2, settings.kline3, settings.kline4, settings.kline5 };
		int[] draws = { settings.drawKline1, settings.drawKline2, settings.drawKline3, settings.drawKline4,
				settings.drawKline5 };
		int[] maColors = { Color.WHITE, Color.YELLOW, Color.MAGENTA, Color.GREEN, Color.CYAN };
		// Closes of all bars, not only the visible ones, so averages at the left edge are computed
		// from older bars.
		double[] closes = new double[total];
		for (int i = 0; i < total; i++)
			closes[i] = bars[i].close;
		double[][] averages = new double[5][];
		// The price range covers the visible highs and lows and also every visible average value,
		// so no line leaves the main area.
		float high = Float.NEGATIVE_INFINITY;
		float low = Float.POSITIVE_INFINITY;
		for (int i = start; i < end; i++) {
			high = Math.max(high, bars[i].high);
			low = Math.min(low, bars[i].low);
		}
		for (int k = 0; k < 5; k++) {
			if (draws[k] == 1 && periods[k] > 0) {
				averages[k] = ma(closes, periods[k]);
				for (int i = start; i < end; i++) {
					if (!Double.isNaN(averages[k][i])) {
						high = (float) Math.max(high, averages[k][i]);
						low = (float) Math.min(low, averages[k][i]);
					}
				}
			}
		}
		// A flat range is widened by 1 so the scaling below never divides by zero.
		if (high <= low)
			high = low + 1;

		paint.setColor(0xFF404040);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, mainTop, width - 1, mainTop + mainHeight, paint);
		canvas.drawRect(0, subTop + headerHeight, width - 1, subTop + headerHeight + subHeight, paint);
		paint.setStyle(Paint.Style.FILL);

		for (int i = start; i < end; i++) {
			BarRecord bar = bars[i];
			float x = (i - start) * step + step / 2;
			// Prices map linearly, with high at mainTop and low at mainTop + mainHeight.
			float yHigh = mainTop + (high - bar.high) / (high - low) * mainHeight;
			float yLow = mainTop + (high - bar.low) / (high - low) * mainHeight;
			float yOpen = mainTop + (high - bar.open) / (high - low) * mainHeight;
			float yClose = mainTop + (high - bar.close) / (high - low) * mainHeight;
			// Rising or flat bars are red hollow bodies and falling bars cyan filled ones; the + 1
			// keeps an open-equals-close body one pixel tall.
			boolean up = bar.close >= bar.open;
			paint.setColor(up ? Color.RED : Color.CYAN);
			canvas.drawLine(x, yHigh, x, yLow, paint);
			paint.setStyle(up ? Paint.Style.STROKE : Paint.Style.FILL);
			canvas.drawRect(x - step * 0.35F, Math.min(yOpen, yClose), x + step * 0.35F, Math.max(yOpen, yClose) + 1,
					paint);
			paint.setStyle(Paint.Style.FILL);
		}
		StringBuilder maText = new StringBuilder();
		// at is the bar whose values are printed: the cursor bar when it is on screen, otherwise
		// the newest visible bar.
		int at = cursor >= 0 && cursor < visible ? start + cursor : end - 1;
		for (int k = 0; k < 5; k++) {
			if (averages[k] == null)
				continue;
			paint.setColor(maColors[k]);
			drawLine(canvas, paint, averages[k], start, end, step, mainTop, mainHeight, high, low);
			// An average is left out of the text until it has enough bars, because ma gives NaN
			// before that.
			if (!Double.isNaN(averages[k][at]))
				maText.append("MA").append(periods[k]).append(":").append(StringUtil.format((float) averages[k][at], d))
						.append(' ');
		}
		paint.setColor(Color.LTGRAY);
		canvas.drawText(StringUtil.format(high, d), 2, mainTop + size, paint);
		canvas.drawText(StringUtil.format(low, d), 2, mainTop + mainHeight - 2, paint);
		canvas.drawText(maText.toString(), 2, mainTop + size * 2.2F, paint);

		BarRecord bar = bars[at];
		paint.setColor(Color.YELLOW);
		String period = modeName(QuoteGlobal.mode) + "▼";
		canvas.drawText(period, 2, size, paint);
		paint.setColor(bar.close >= bar.open ? Color.RED : Color.CYAN);
		canvas.drawText(dateText(bar.date) + " 开" + StringUtil.format(bar.open, d) + " 高" + StringUtil.format(bar.high, d)
				+ " 低" + StringUtil.format(bar.low, d) + " 收" + StringUtil.format(bar.close, d), paint.measureText(period) + 8,
				size, paint);
		if (cursor >= 0) {
			paint.setColor(Color.LTGRAY);
			float x = (at - start) * step + step / 2;
			canvas.drawLine(x, mainTop, x, subTop + headerHeight + subHeight, paint);
		}

		int id = QuoteGlobal.currentIndicator;
		String[] names = owner.getResources().getStringArray(R.array.Norm);
		// Ids outside 440 to 440 + names.length - 1 are labelled VOL, matching indicator's
		// fallback to volume.
		String name = id >= 440 && id - 440 < names.length ? names[id - 440] : "VOL";
		// Indicators are computed over all bars, so the visible window only selects what is drawn
		// and scaled.
		double[][] lines = indicator(id, bars, total);
		int[] lineColors = { Color.WHITE, Color.YELLOW, Color.MAGENTA };
		double top = Double.NEGATIVE_INFINITY;
		double bottom = Double.POSITIVE_INFINITY;
		for (double[] line : lines) {
			for (int i = start; i < end; i++) {
				if (!Double.isNaN(line[i])) {
					top = Math.max(top, line[i]);
					bottom = Math.min(bottom, line[i]);
				}
			}
		}
		// VOL and MACD keep 0 inside the range, so their bars have a zero line to grow from.
		if (id == 440 || id == 441)
			bottom = Math.min(bottom, 0);
		// An equal top and bottom, as for a flat series, is widened by 1 before the division
		// below.
		if (!(top > bottom))
			top = bottom + 1;
		float areaTop = subTop + headerHeight;
		StringBuilder subText = new StringBuilder(name).append(' ');
		for (int k = 0; k < lines.length; k++) {
			// Up to three series take white, yellow and magenta in order.
			paint.setColor(lineColors[k % 3]);
			if (k == 0 && (id == 440 || id == 441)) {
				// VOL and MACD draw their first series as bars from the zero line.
				float zero = areaTop + (float) ((top - 0) / (top - bottom)) * subHeight;
				for (int i = start; i < end; i++) {
					if (Double.isNaN(lines[0][i]))
						continue;
					float x = (i - start) * step + step / 2;
					float y = areaTop + (float) ((top - lines[0][i]) / (top - bottom)) * subHeight;
					// Volume bars take their candle's colour; MACD bars are red at or above zero
					// and cyan below it.
					paint.setColor(id == 440 ? (bars[i].close >= bars[i].open ? Color.RED : Color.CYAN)
							: (lines[0][i] >= 0 ? Color.RED : Color.CYAN));
					canvas.drawRect(x - step * 0.35F, Math.min(y, zero), x + step * 0.35F, Math.max(y, zero) + 1, paint);
				}
			} else {
				drawLine(canvas, paint, lines[k], start, end, step, areaTop, subHeight, (float) top, (float) bottom);
			}
			// Indicator values in the header always use 2 decimals, whatever the contract's price
			// decimals.
			if (!Double.isNaN(lines[k][at]))
				subText.append(StringUtil.format((float) lines[k][at], 2)).append(' ');
		}
		paint.setColor(Color.YELLOW);
		canvas.drawText(subText.toString(), 2, subTop + size, paint);
	}

	private static String dateText(int seconds) {
		// bar.date is in seconds since the epoch. Modes 10 and up (daily, weekly, monthly) show
		// only the date, shorter modes show month, day and time, all in the device's default time
		// zone.
		String pattern = QuoteGlobal.mode >= 10 ? "yyyy-MM-dd" : "MM-dd HH:mm";
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000L));
	}

	/**
	 * Joins consecutive values with straight segments in the given scale. A NaN breaks the line,
	 * so the next real value starts a new run and no segment crosses the gap.
	 */
	private static void drawLine(Canvas canvas, Paint paint, double[] values, int start, int end, float step, float top,
			float height, float high, float low) {
		float lastX = 0;
		float lastY = 0;
		boolean has = false;
		for (int i = start; i < end; i++) {
			if (Double.isNaN(values[i])) {
				has = false;
				continue;
			}
			float x = (i - start) * step + step / 2;
			float y = top + (float) ((high - values[i]) / (high - low)) * height;
			if (has)
				canvas.drawLine(lastX, lastY, x, y, paint);
			lastX = x;
			lastY = y;
			has = true;
		}
	}

	/**
	 * Simple moving average kept as a running sum; the first n - 1 entries are NaN. Example: v =
	 * 1, 2, 3, 4 with n = 2 gives NaN, 1.5, 2.5, 3.5.
	 */
	private static double[] ma(double[] v, int n) {
		double[] r = new double[v.length];
		double sum = 0;
		for (int i = 0; i < v.length; i++) {
			sum += v[i];
			if (i >= n)
				sum -= v[i - n];
			r[i] = i >= n - 1 ? sum / n : Double.NaN;
		}
		return r;
	}

	/**
	 * Exponential average with weight 2 / (n + 1), seeded with the first value, so it has no NaN
	 * lead-in. Example: n = 3, v = 4, 8 gives 4, then (16 + 8) / 4 = 6.
	 */
	private static double[] ema(double[] v, int n) {
		double[] r = new double[v.length];
		for (int i = 0; i < v.length; i++)
			r[i] = i == 0 ? v[0] : (2 * v[i] + (n - 1) * r[i - 1]) / (n + 1);
		return r;
	}

	/** Moving sum of n values. */
	private static double[] sum(double[] v, int n) {
		// Built on ma, so its first n - 1 entries are NaN as well.
		double[] r = ma(v, n);
		for (int i = 0; i < r.length; i++)
			r[i] *= n;
		return r;
	}

	/**
	 * Moves the series n bars later, r[i] = v[i - n], and leaves the first n entries NaN.
	 */
	private static double[] ref(double[] v, int n) {
		double[] r = new double[v.length];
		for (int i = 0; i < v.length; i++)
			r[i] = i >= n ? v[i - n] : Double.NaN;
		return r;
	}

	/**
	 * Highest of the last n values including the current one. Near the start the window is shorter
	 * instead of NaN. Each entry rescans its window.
	 */
	private static double[] hhv(double[] v, int n) {
		double[] r = new double[v.length];
		for (int i = 0; i < v.length; i++) {
			r[i] = v[i];
			for (int j = Math.max(0, i - n + 1); j < i; j++)
				r[i] = Math.max(r[i], v[j]);
		}
		return r;
	}

	/**
	 * Lowest of the last n values, with the same shortened window at the start.
	 */
	private static double[] llv(double[] v, int n) {
		double[] r = new double[v.length];
		for (int i = 0; i < v.length; i++) {
			r[i] = v[i];
			for (int j = Math.max(0, i - n + 1); j < i; j++)
				r[i] = Math.min(r[i], v[j]);
		}
		return r;
	}

	/** 100 * a / b, NaN where b is 0. */
	private static double[] ratio(double[] a, double[] b) {
		double[] r = new double[a.length];
		for (int i = 0; i < a.length; i++)
			r[i] = b[i] != 0 ? 100 * a[i] / b[i] : Double.NaN;
		return r;
	}

	/**
	 * The series of one indicator, oldest first: 440 VOL, 441 MACD, 442 KDJ, 443 DMA, 444 RSI, 445
	 * BOLL, 446 OBV, 447 WR, 448 BIAS, 449 CCI, 450 ROC, 451 TRIX, 452 DMI, 453 EMV, 454 PSY, 455
	 * VR, 456 ARBR, 457 CR, 458 MTM, 459 SAR, 460 DPO.
	 */
	static double[][] indicator(int id, BarRecord[] bars, int n) {
		// Series cover the first n bars, so n must not exceed bars.length.
		double[] c = new double[n];
		double[] h = new double[n];
		double[] l = new double[n];
		double[] o = new double[n];
		double[] v = new double[n];
		for (int i = 0; i < n; i++) {
			c[i] = bars[i].close;
			h[i] = bars[i].high;
			l[i] = bars[i].low;
			o[i] = bars[i].open;
			v[i] = bars[i].volume;
		}
		// pc, the previous close, is used only by ARBR; a and b are scratch arrays that several
		// cases fill and return.
		double[] pc = ref(c, 1);
		double[] a = new double[n];
		double[] b = new double[n];
		switch (id) {
		case 441: {
			// The histogram 2 * (DIF - DEA) comes first so draw paints it as bars; DIF and DEA
			// follow as lines.
			double[] e12 = ema(c, 12);
			double[] e26 = ema(c, 26);
			for (int i = 0; i < n; i++)
				a[i] = e12[i] - e26[i];
			double[] dea = ema(a, 9);
			for (int i = 0; i < n; i++)
				b[i] = 2 * (a[i] - dea[i]);
			return new double[][] { b, a, dea };
		}
		case 442: {
			double[] hh = hhv(h, 9);
			double[] ll = llv(l, 9);
			double[] k = new double[n];
			double[] d = new double[n];
			double[] j = new double[n];
			for (int i = 0; i < n; i++) {
				// RSV over 9 bars, 50 when the window is flat. K and D are smoothed 2:1 starting
				// from 50, and J = 3K - 2D.
				double rsv = hh[i] != ll[i] ? (c[i] - ll[i]) / (hh[i] - ll[i]) * 100 : 50;
				k[i] = (i == 0 ? 50 : k[i - 1]) * 2 / 3 + rsv / 3;
				d[i] = (i == 0 ? 50 : d[i - 1]) * 2 / 3 + k[i] / 3;
				j[i] = 3 * k[i] - 2 * d[i];
			}
			return new double[][] { k, d, j };
		}
		case 443: {
			double[] m10 = ma(c, 10);
			double[] m50 = ma(c, 50);
			for (int i = 0; i < n; i++)
				a[i] = m10[i] - m50[i];
			return new double[][] { a, ma(a, 10) };
		}
		case 444: {
			double[][] r = new double[3][];
			int[] ns = { 6, 12, 24 };
			double[] up = new double[n];
			double[] all = new double[n];
			for (int i = 0; i < n; i++) {
				double diff = i > 0 ? c[i] - c[i - 1] : 0;
				up[i] = Math.max(diff, 0);
				all[i] = Math.abs(diff);
			}
			for (int k = 0; k < 3; k++)
				r[k] = ratio(ema(up, 2 * ns[k] - 1), ema(all, 2 * ns[k] - 1));
			return r;
		}
		case 445: {
			double[] mid = ma(c, 20);
			for (int i = 0; i < n; i++) {
				double s = 0;
				// Deviation over up to 20 closes, always divided by 20; in the first 19 bars mid
				// is NaN, and so are both bands.
				for (int j = Math.max(0, i - 19); j <= i; j++)
					s += (c[j] - mid[i]) * (c[j] - mid[i]);
				double sd = Math.sqrt(s / 20);
				a[i] = mid[i] + 2 * sd;
				b[i] = mid[i] - 2 * sd;
			}
			return new double[][] { mid, a, b };
		}
		case 446: {
			for (int i = 0; i < n; i++)
				a[i] = (i > 0 ? a[i - 1] : 0) + (i > 0 && c[i] > c[i - 1] ? v[i] : i > 0 && c[i] < c[i - 1] ? -v[i] : 0);
			return new double[][] { a };
		}
		case 447: {
			double[][] r = new double[2][];
			int[] ns = { 10, 6 };
			for (int k = 0; k < 2; k++) {
				double[] hh = hhv(h, ns[k]);
				double[] ll = llv(l, ns[k]);
				r[k] = new double[n];
				for (int i = 0; i < n; i++)
					r[k][i] = hh[i] != ll[i] ? 100 * (hh[i] - c[i]) / (hh[i] - ll[i]) : 0;
			}
			return r;
		}
		case 448: {
			double[][] r = new double[3][];
			int[] ns = { 6, 12, 24 };
			for (int k = 0; k < 3; k++) {
				double[] m = ma(c, ns[k]);
				r[k] = new double[n];
				for (int i = 0; i < n; i++)
					r[k][i] = (c[i] - m[i]) / m[i] * 100;
			}
			return r;
		}
		case 449: {
			double[] tp = new double[n];
			for (int i = 0; i < n; i++)
				tp[i] = (h[i] + l[i] + c[i]) / 3;
			double[] m = ma(tp, 14);
			for (int i = 0; i < n; i++) {
				double md = 0;
				for (int j = Math.max(0, i - 13); j <= i; j++)
					md += Math.abs(tp[j] - m[i]);
				md /= 14;
				// Mean absolute deviation over up to 14 typical prices, always divided by 14; a
				// zero deviation gives NaN.
				a[i] = md != 0 ? (tp[i] - m[i]) / (0.015 * md) : Double.NaN;
			}
			return new double[][] { a };
		}
		case 450: {
			double[] p = ref(c, 12);
			for (int i = 0; i < n; i++)
				a[i] = (c[i] - p[i]) / p[i] * 100;
			return new double[][] { a, ma(a, 6) };
		}
		case 451: {
			// Triple 12-bar ema of the close; the first series is its percent change from the
			// previous bar.
			double[] tr = ema(ema(ema(c, 12), 12), 12);
			double[] p = ref(tr, 1);
			for (int i = 0; i < n; i++)
				a[i] = (tr[i] - p[i]) / p[i] * 100;
			return new double[][] { a, ma(a, 9) };
		}
		case 452: {
			double[] trs = new double[n];
			double[] pdm = new double[n];
			double[] mdm = new double[n];
			for (int i = 1; i < n; i++) {
				trs[i] = Math.max(h[i] - l[i], Math.max(Math.abs(h[i] - c[i - 1]), Math.abs(l[i] - c[i - 1])));
				double up = h[i] - h[i - 1];
				double down = l[i - 1] - l[i];
				// Only the larger of the up and down moves counts, and only when it is positive;
				// the first bar stays 0 in all three arrays.
				pdm[i] = up > 0 && up > down ? up : 0;
				mdm[i] = down > 0 && down > up ? down : 0;
			}
			double[] tr = sum(trs, 14);
			double[] pdi = ratio(sum(pdm, 14), tr);
			double[] mdi = ratio(sum(mdm, 14), tr);
			for (int i = 0; i < n; i++)
				a[i] = pdi[i] + mdi[i] != 0 ? Math.abs(mdi[i] - pdi[i]) / (mdi[i] + pdi[i]) * 100 : Double.NaN;
			return new double[][] { pdi, mdi, ma(a, 6) };
		}
		case 453: {
			for (int i = 1; i < n; i++)
				a[i] = v[i] != 0 ? ((h[i] + l[i]) / 2 - (h[i - 1] + l[i - 1]) / 2) * (h[i] - l[i]) / v[i] * 10000 : 0;
			double[] emv = ma(a, 14);
			return new double[][] { emv, ma(emv, 9) };
		}
		case 454: {
			for (int i = 1; i < n; i++)
				b[i] = c[i] > c[i - 1] ? 1 : 0;
			double[] s = sum(b, 12);
			// Percent of up closes among the last 12 bars.
			for (int i = 0; i < n; i++)
				a[i] = s[i] / 12 * 100;
			return new double[][] { a, ma(a, 6) };
		}
		case 455: {
			double[] upVol = new double[n];
			double[] downVol = new double[n];
			for (int i = 1; i < n; i++) {
				// An unchanged close splits its volume evenly between the up and down sums.
				upVol[i] = c[i] > c[i - 1] ? v[i] : c[i] == c[i - 1] ? v[i] / 2 : 0;
				downVol[i] = c[i] < c[i - 1] ? v[i] : c[i] == c[i - 1] ? v[i] / 2 : 0;
			}
			return new double[][] { ratio(sum(upVol, 26), sum(downVol, 26)) };
		}
		case 456: {
			double[] ho = new double[n];
			double[] ol = new double[n];
			double[] hc = new double[n];
			double[] cl = new double[n];
			for (int i = 0; i < n; i++) {
				ho[i] = h[i] - o[i];
				ol[i] = o[i] - l[i];
				hc[i] = i > 0 ? Math.max(0, h[i] - pc[i]) : 0;
				cl[i] = i > 0 ? Math.max(0, pc[i] - l[i]) : 0;
			}
			// AR compares high minus open with open minus low; BR compares the moves above and
			// below the previous close, each clipped at 0.
			return new double[][] { ratio(sum(ho, 26), sum(ol, 26)), ratio(sum(hc, 26), sum(cl, 26)) };
		}
		case 457: {
			for (int i = 1; i < n; i++) {
				// Each bar's high and low are measured against the midpoint of the bar before.
				double mid = (h[i - 1] + l[i - 1]) / 2;
				a[i] = Math.max(0, h[i] - mid);
				b[i] = Math.max(0, mid - l[i]);
			}
			return new double[][] { ratio(sum(a, 26), sum(b, 26)) };
		}
		case 458: {
			double[] p = ref(c, 12);
			for (int i = 0; i < n; i++)
				a[i] = c[i] - p[i];
			return new double[][] { a, ma(a, 6) };
		}
		case 459: {
			// Starts as a rising trend at the first low, with a factor of 0.02 that grows by 0.02
			// per new extreme up to 0.2. Crossing the SAR flips the trend, moves the SAR to the
			// old extreme and resets the factor.
			boolean rising = true;
			double af = 0.02;
			double ep = h[0];
			a[0] = l[0];
			for (int i = 1; i < n; i++) {
				double sar = a[i - 1] + af * (ep - a[i - 1]);
				if (rising) {
					if (l[i] < sar) {
						rising = false;
						sar = ep;
						ep = l[i];
						af = 0.02;
					} else if (h[i] > ep) {
						ep = h[i];
						af = Math.min(0.2, af + 0.02);
					}
				} else {
					if (h[i] > sar) {
						rising = true;
						sar = ep;
						ep = h[i];
						af = 0.02;
					} else if (l[i] < ep) {
						ep = l[i];
						af = Math.min(0.2, af + 0.02);
					}
				}
				a[i] = sar;
			}
			// The closes come first so the SAR is drawn against price in the same scale.
			return new double[][] { c, a };
		}
		case 460: {
			// The 20-bar average shifted 11 bars back (20 / 2 + 1).
			double[] m = ref(ma(c, 20), 11);
			for (int i = 0; i < n; i++)
				a[i] = c[i] - m[i];
			return new double[][] { a, ma(a, 6) };
		}
		default:
			// Any other id, 440 included, gives volume with its 5 and 10-bar averages.
			return new double[][] { v, ma(v, 5), ma(v, 10) };
		}
	}
}
