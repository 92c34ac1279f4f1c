/*
 * Draws the intraday minute chart for the session's current contract and keeps the crosshair
 * cursor. draw reads session.minuteTrend, centres a price scale on a base price, and lays out the
 * price, time and volume bands. It also stores chartLeft and chartWidth, which pointAt later uses
 * to turn a touch x into a point index. moveLeft, moveRight and the touch methods only change
 * cursor and request a redraw. The menu arrays are parallel: entry i of the actions, icons and
 * labels belong together.
 */
package com.lorsaren.market;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.common.StringUtil;
import com.brilaria.core.StrategyManager;
import com.brilaria.core.TradeSession;
import com.brilaria.plan.model.HoldingEntry;
import com.brilaria.plan.model.PriceSeries;
import com.view.android.jingwangantaixianhuo.R;

/**
 * 分时走势（33792）：session.minuteTrend 的一日分钟序列。上部是价格线（白）与均价线（黄），以
 * 昨结/昨收为中轴，两边对称；下部是成交量柱与持仓（量比）线。左右键或点按移动十字光标，光标
 * 处的时间、价格、均价、成交量显示在顶行。
 */
public final class TickView {
	public TradeSession session;
	private JViewQuote owner;
	/** Point under the cursor; -1 follows the newest point. */
	private int cursor = -1;
	/**
	 * Set on each draw and read by pointAt; while chartWidth is still 0, touches are ignored.
	 */
	private float chartLeft;
	private float chartWidth;
	/**
	 * The last title sent to JMarketView, so setTitleText runs only when the name changes; refresh
	 * clears it to force a resend.
	 */
	private String title = null;

	public TickView(TradeSession session, JViewQuote owner) {
		this.session = session;
		this.owner = owner;
		owner.refreshPageType();
	}

	public static int[] getMenuActions() {
		return new int[] { 408, 500, 401, 36608, 415, 480, 481 };
	}

	public static int[] getMenuIcons() {
		return new int[] { R.drawable.icon_menu_refresh, R.drawable.icon_menu_search, R.drawable.icon_menu_add_sel,
				R.drawable.icon_menu_price, R.drawable.icon_menu_news, R.drawable.icon_menu_f10,
				R.drawable.icon_menu_warning };
	}

	public static String[] getMenuLabels() {
		return new String[] { "刷新行情", "商品搜索", "添加自选", "成交明细", "资讯", "F10", "预警" };
	}

	public final void refresh() {
		// refresh puts the cursor back to following the newest point.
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

	public final void moveLeft() {
		StrategyManager data = session.minuteTrend;
		if (data == null || data.count == 0)
			return;
		// In following mode the first left press lands on the newest point; with a count of 90,
		// cursor becomes 89. At 0 the cursor stays put.
		if (cursor < 0)
			cursor = data.count - 1;
		else if (cursor > 0)
			cursor--;
		owner.postRedraw();
	}

	public final void moveRight() {
		StrategyManager data = session.minuteTrend;
		if (data == null || cursor < 0)
			return;
		// Stepping past the newest point, for example from 89 with a count of 90, returns to -1
		// and following mode. While already following, a right press does nothing.
		cursor++;
		if (cursor >= data.count)
			cursor = -1;
		owner.postRedraw();
	}

	public final void onTouchDown(float x, float y) {
		pointAt(x);
	}

	public final void onTouchMove(float x, float y) {
		pointAt(x);
	}

	public final void onTouchUp(float x, float y) {
	}

	private void pointAt(float x) {
		StrategyManager data = session.minuteTrend;
		if (data == null || data.count == 0 || chartWidth <= 0)
			return;
		// The x axis spans maxCount points even when fewer have arrived. With chartLeft 100,
		// chartWidth 400, 241 points and x 300, the index is 200/400*240+0.5 = 120.5, so 120. It
		// is then clamped to count-1, which is 89 if only 90 points exist.
		int points = Math.max(data.maxCount, data.count);
		int i = (int) ((x - chartLeft) / chartWidth * (points - 1) + 0.5F);
		cursor = Math.max(0, Math.min(data.count - 1, i));
	}

	static String minuteText(int minute) {
		// Any value is first wrapped into one day: -30 becomes 1410 (23:30) and 1500 becomes 60
		// (01:00).
		minute = ((minute % 1440) + 1440) % 1440;
		return StringUtil.twoDigits(minute / 60) + ":" + StringUtil.twoDigits(minute % 60);
	}

	public final void draw(Canvas canvas, Paint paint) {
		HoldingEntry item = session.getCurrentItem();
		if (item != null) {
			String text = StringUtil.decodeName(item.contract.name).trim() + " 分时";
			if (!text.equals(title)) {
				title = text;
				JMarketView.instance.setTitleText(text);
			}
		}
		float width = owner.getWidth();
		float height = owner.getHeight();
		float size = paint.getTextSize();
		canvas.drawColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		StrategyManager data = session.minuteTrend;
		PriceSeries series = data != null ? data.series : null;
		if (series == null || data.count == 0) {
			paint.setColor(Color.GRAY);
			canvas.drawText("正在加载...", 8, size * 2, paint);
			return;
		}
		// Only indexes present both in count and in the price array are drawn.
		int count = Math.min(data.count, series.prices.length);
		int points = Math.max(data.maxCount, count);
		byte d = item != null ? item.contract.decimals : 2;
		// The base price falls back from the series' closePrice to BlockView.basePrice of the
		// contract, and then to the first minute's price.
		float base = series.closePrice;
		if (base == 0.0F && item != null)
			base = BlockView.basePrice(item);
		if (base == 0.0F)
			base = series.prices[0];
		// span is the larger distance from base, so base sits exactly at mid-height. For base 100,
		// max 103 and min 98, span is 3, giving labels 103 and 97 and ±3.00%. A flat day uses 1%
		// of base, or 1 when base is 0.
		float span = Math.max(Math.abs(series.maxPrice - base), Math.abs(base - series.minPrice));
		if (span == 0.0F)
			span = base != 0.0F ? base * 0.01F : 1.0F;

		// The margins are measured from sample strings, leaving room for price labels on the left
		// and percentage labels on the right.
		chartLeft = paint.measureText("000000.00") + 4;
		chartWidth = width - chartLeft - paint.measureText("-00.00%") - 4;
		float infoHeight = size * 1.5F;
		float priceTop = infoHeight;
		// Below a 1.5-line info row, the price band takes 70% of the height left after the info
		// and time rows. The time row follows, and the volume band fills the rest less 2 pixels.
		float priceHeight = (height - infoHeight - size * 1.5F) * 0.7F;
		float timeTop = priceTop + priceHeight;
		float volumeTop = timeTop + size * 1.5F;
		float volumeHeight = height - volumeTop - 2;

		paint.setColor(0xFF404040);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(chartLeft, priceTop, chartLeft + chartWidth, timeTop, paint);
		canvas.drawRect(chartLeft, volumeTop, chartLeft + chartWidth, volumeTop + volumeHeight, paint);
		canvas.drawLine(chartLeft, priceTop + priceHeight / 2, chartLeft + chartWidth, priceTop + priceHeight / 2, paint);
		paint.setStyle(Paint.Style.FILL);

		paint.setColor(Color.RED);
		canvas.drawText(StringUtil.format(base + span, d), 2, priceTop + size, paint);
		canvas.drawText("+" + StringUtil.format(span / base * 100.0F, 2) + "%", chartLeft + chartWidth + 2, priceTop + size, paint);
		paint.setColor(Color.WHITE);
		canvas.drawText(StringUtil.format(base, d), 2, priceTop + priceHeight / 2 + size / 2, paint);
		paint.setColor(Color.GREEN);
		canvas.drawText(StringUtil.format(base - span, d), 2, timeTop - 2, paint);
		canvas.drawText("-" + StringUtil.format(span / base * 100.0F, 2) + "%", chartLeft + chartWidth + 2, timeTop - 2, paint);
		paint.setColor(Color.LTGRAY);
		canvas.drawText(minuteText(data.startMinute), chartLeft, timeTop + size, paint);
		String end = minuteText(data.endMinute);
		canvas.drawText(end, chartLeft + chartWidth - paint.measureText(end), timeTop + size, paint);
		canvas.drawText(String.valueOf(series.maxVolume), 2, volumeTop + size, paint);

		// step divides by points, not by count, so a partial day fills only the left part: 90 of
		// 241 points reach 89/240 of the width.
		float step = points > 1 ? chartWidth / (points - 1) : chartWidth;
		// At least 1, so computing a bar's height never divides by zero.
		long maxVolume = Math.max(series.maxVolume, 1);
		double ratioSpan = series.maxRatio - series.minRatio;
		float lastX = 0, lastY = 0, lastAvgY = 0, lastRatioY = 0;
		for (int i = 0; i < count; i++) {
			float x = chartLeft + i * step;
			float y = priceTop + priceHeight / 2 - (series.prices[i] - base) / span * (priceHeight / 2);
			float avgY = priceTop + priceHeight / 2 - (series.altPrices[i] - base) / span * (priceHeight / 2);
			// Ratios are scaled between minRatio and maxRatio; with no spread, the line sits at
			// half the volume band.
			float ratioY = volumeTop + volumeHeight
					- (float) (ratioSpan > 0 ? (series.ratios[i] - series.minRatio) / ratioSpan : 0.5) * volumeHeight;
			float barTop = volumeTop + volumeHeight - (float) series.volumes[i] / maxVolume * volumeHeight;
			// A bar is green when the price fell from the previous minute and red otherwise, the
			// first bar included.
			paint.setColor(i > 0 && series.prices[i] < series.prices[i - 1] ? Color.GREEN : Color.RED);
			canvas.drawLine(x, volumeTop + volumeHeight, x, barTop, paint);
			if (i > 0) {
				paint.setColor(Color.WHITE);
				canvas.drawLine(lastX, lastY, x, y, paint);
				// An average segment is skipped where either of its ends has no positive average.
				if (series.altPrices[i] > 0 && series.altPrices[i - 1] > 0) {
					paint.setColor(Color.YELLOW);
					canvas.drawLine(lastX, lastAvgY, x, avgY, paint);
				}
				paint.setColor(Color.CYAN);
				canvas.drawLine(lastX, lastRatioY, x, ratioY, paint);
			}
			lastX = x;
			lastY = y;
			lastAvgY = avgY;
			lastRatioY = ratioY;
		}

		// The info row shows the cursor point, or the newest point when following, coloured red,
		// green or white against base.
		int at = cursor >= 0 && cursor < count ? cursor : count - 1;
		float price = series.prices[at];
		String info = minuteText(data.startMinute + at) + " 价" + StringUtil.format(price, d) + " 均"
				+ StringUtil.format(series.altPrices[at], d) + " 量" + series.volumes[at];
		paint.setColor(price > base ? Color.RED : price < base ? Color.GREEN : Color.WHITE);
		canvas.drawText(info, 2, size, paint);
		// The crosshair lines are drawn only when a cursor has been placed.
		if (cursor >= 0) {
			float x = chartLeft + at * step;
			float y = priceTop + priceHeight / 2 - (price - base) / span * (priceHeight / 2);
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(x, priceTop, x, volumeTop + volumeHeight, paint);
			canvas.drawLine(chartLeft, y, chartLeft + chartWidth, y, paint);
		}
	}
}
