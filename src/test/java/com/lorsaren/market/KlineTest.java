/*
 * Opens the K-line page from the first contract's trend and checks what keys, drags, taps, dialogs
 * and menus change there. It reads the outcome from the drawn texts, the count of drawn rectangles
 * and the screen's klineData. header and bar turn a bar into the text the page shows above the
 * chart. The second test works on a QuoteCache alone, filled with bare series built by
 * series(period).
 */
package com.lorsaren.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brilaria.core.model.BarRecord;
import com.brilaria.plan.model.PlanKline;
import com.market.cache.QuoteCache;
import com.market.cache.TrendPoint;
import com.view.android.jingwangantaixianhuo.AppHost;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The K-line page (K 线): periods, zoom, moving the bars, the indicator picker, the moving averages. */
@RunWith(RobolectricTestRunner.class)
public class KlineTest {

	/** The date and the prices of a bar as the page's header shows them. */
	private static String header(BarRecord bar, String pattern) {
		// bar.date holds seconds, which are made milliseconds in a long so the product can't
		// overflow an int; the prices are cut to whole numbers, as the header shows them.
		return new SimpleDateFormat(pattern).format(new Date(bar.date * 1000L)) + " 开" + (int) bar.open + " 高"
				+ (int) bar.high + " 低" + (int) bar.low + " 收" + (int) bar.close;
	}

	/**
	 * back counts from the newest bar: 0 is the last element of dataSource, 1 the one before it.
	 */
	private static BarRecord bar(JMarketView m, int back) {
		BarRecord[] bars = m.marketData.klineData.dataSource;
		return bars[bars.length - 1 - back];
	}

	@Test
	public void periodsZoomMovingIndicatorsAndMovingAverages() throws Exception {
		JMarketView m = MarketScreen.open();
		AppHost.clickItem(AppHost.view(m, "gridText"), 0);
		assertTrue(MarketScreen.waitFor(() -> MarketScreen.codes(m).contains("cu1309")));
		MarketScreen.key(m, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(MarketScreen.waitFor(() -> (m.marketData.state & 0xff00) == 33792 && m.marketData.minuteTrend.count > 0));
		AppHost.click(AppHost.view(m, "quotebutton3"));
		// The day series counts as loaded once 121 bars have arrived.
		assertTrue(MarketScreen.waitFor(() -> m.marketData.klineData.count == 121));
		List<String> drawn = MarketScreen.drawn(m);
		assertEquals("沪铜1309 日线", MarketScreen.title(m));
		assertEquals("[板块, 自选, 分时, 交易, 返回]", MarketScreen.bar(m));
		assertEquals(header(bar(m, 0), "yyyy-MM-dd"), drawn.get(drawn.indexOf("日线▼") + 1));
		// The page draws two rectangles per shown bar plus two, so this is 60 bars at the first
		// zoom.
		assertEquals(2 + 2 * 60, MarketScreen.rects);
		assertTrue(drawn.toString(), drawn.stream().anyMatch(t -> t.startsWith("MA5:")));
		assertTrue(drawn.get(drawn.size() - 1).startsWith("VOL "));

		MarketScreen.key(m, KeyEvent.KEYCODE_DPAD_UP);
		drawn = MarketScreen.drawn(m);
		// Up zooms in to 40 bars; the two downs below go back to 60 and then on to 90.
		assertEquals(2 + 2 * 40, MarketScreen.rects);
		MarketScreen.key(m, KeyEvent.KEYCODE_DPAD_DOWN);
		MarketScreen.key(m, KeyEvent.KEYCODE_DPAD_DOWN);
		MarketScreen.drawn(m);
		assertEquals(2 + 2 * 90, MarketScreen.rects);
		MarketScreen.key(m, KeyEvent.KEYCODE_DPAD_LEFT);
		MarketScreen.key(m, KeyEvent.KEYCODE_DPAD_LEFT);
		drawn = MarketScreen.drawn(m);
		// Two left presses put the header on the bar one before the newest.
		assertEquals(header(bar(m, 1), "yyyy-MM-dd"), drawn.get(drawn.indexOf("日线▼") + 1));
		// A drag from left to right across the width moves the window back, and position becomes
		// the offset from the newest bar, which the header then shows.
		MarketScreen.touch(m, 20, 200, m.quoteView.getWidth() - 20, 200);
		drawn = MarketScreen.drawn(m);
		assertTrue(m.marketData.klineData.position > 0);
		assertEquals(header(bar(m, m.marketData.klineData.position), "yyyy-MM-dd"), drawn.get(drawn.indexOf("日线▼") + 1));

		// A tap in the top-left corner opens the period picker; its item 1 gives period 2, the
		// 5-minute series.
		MarketScreen.touch(m, 10, 10, 10, 10);
		AlertDialog periods = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("K线周期", shadowOf(periods).getTitle().toString());
		shadowOf(periods).clickOnItem(1);
		assertTrue(MarketScreen.waitFor(() -> m.marketData.klineData.period == 2 && m.marketData.klineData.count > 0));
		drawn = MarketScreen.drawn(m);
		assertEquals(header(bar(m, 0), "MM-dd HH:mm"), drawn.get(drawn.indexOf("5分钟▼") + 1));
		// Each 5-minute bar starts 300 seconds after the one before, so the newest and first dates
		// differ by a multiple of 300.
		assertEquals(0, (bar(m, 0).date - m.marketData.klineData.dataSource[0].date) % 300);

		MarketScreen.menu(m, "技术指标");
		AlertDialog indicators = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("技术指标", shadowOf(indicators).getTitle().toString());
		assertEquals(21, indicators.getListView().getCount());
		shadowOf(indicators).clickOnItem(1);
		drawn = MarketScreen.drawn(m);
		// The lower pane's label is the last text drawn: it was VOL before, and it is MACD after
		// picking item 1.
		assertTrue(drawn.get(drawn.size() - 1).startsWith("MACD "));

		MarketScreen.menu(m, "均线设置");
		Activity average = AppHost.follow();
		assertTrue(average instanceof JQuoteKLineAverage);
		// In the averages screen, the field in the second row is set to 7, and the first child of
		// the seventh row confirms and finishes the screen, after which MA7 is drawn in place of
		// MA5.
		ViewGroup rows = (ViewGroup) ((ViewGroup) average.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) ((ViewGroup) rows.getChildAt(1)).getChildAt(1)).setText("7");
		AppHost.click(((ViewGroup) rows.getChildAt(6)).getChildAt(0));
		assertTrue(average.isFinishing());
		drawn = MarketScreen.drawn(m);
		assertTrue(drawn.toString(), drawn.stream().anyMatch(t -> t.startsWith("MA7:")));
	}

	/** A cached K-line series of the period (its state 0x8900 | period, its key the period). */
	private static TrendPoint series(int period) {
		PlanKline k = new PlanKline();
		// The state is 0x8900 combined with the period, and the key is the period as text; the
		// cache is then read back by contract and period.
		k.code = 0x8900 | period;
		k.key = String.valueOf(period);
		TrendPoint p = new TrendPoint();
		p.setValues(k, 0, 0, 0, 0, 0);
		return p;
	}

	/** The market's cache of K-line series (five at most): a series stored again keeps the others, a sixth drops the oldest. */
	@Test
	public void theSeriesCacheDropsTheOldestSeriesAndKeepsTheOthers() {
		QuoteCache cache = new QuoteCache();
		cache.setRecord("al1309", series(1));
		cache.setRecord("cu1309", series(1));
		// cu1309 holds its period 1 and period 2 series side by side, and storing period 1 again
		// leaves period 2 in place.
		cache.setRecord("cu1309", series(2));
		cache.setRecord("cu1309", series(1));
		assertNotNull(cache.getRecord("cu1309", 1));
		assertNotNull(cache.getRecord("cu1309", 2));

		cache.setRecord("zn1309", series(1));
		cache.setRecord("ru1309", series(1));
		// au1309 period 1 is the sixth series stored (al1, cu1, cu2, zn1, ru1, au1); al1309, the
		// earliest, is dropped, while both cu1309 series stay.
		cache.setRecord("au1309", series(1));
		assertNull(cache.getRecord("al1309", 1));
		assertNotNull(cache.getRecord("cu1309", 1));
		assertNotNull(cache.getRecord("cu1309", 2));
		assertNotNull(cache.getRecord("au1309", 1));
	}
}
