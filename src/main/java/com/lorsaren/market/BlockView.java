/*
 * Draws and drives the quote list page inside JViewQuote. Each draw updates the title, works out
 * which columns fit, then paints the header, the rows of quoteList.holdings and the cursor band.
 * draw also records the ids and left edges of the shown columns, and onTouchUp maps header taps
 * against that record, so touches are read against the last drawn layout. Navigation changes
 * quoteList's pageIndex and rowIndex. It then reloads favourites from history, or asks the server
 * for a market page, and posts a redraw through the owner.
 */
package com.lorsaren.market;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.common.StringUtil;
import com.brilaria.core.QuoteView;
import com.brilaria.core.TradeSession;
import com.brilaria.plan.model.HoldingEntry;
import com.zenretor.appview.ScreenMetrics;
import com.zenretor.appview.UiMessage;

/**
 * 报价列表：自选（28672）与市场（34816）。表头一行，其下为 quoteList.holdings，即当前页的行。
 * 名称列固定在左边，其余列按抬头设置（JQuoteTaxisTitleSetUp）的顺序左右滚动；光标行是
 * quoteList.rowIndex（从 1 起）。点表头按该列排序（请求 53），点光标行进入分时。
 */
public final class BlockView {
	/**
	 * Public and read on every draw, so swapping it changes what the next frame shows.
	 */
	public TradeSession session;
	/**
	 * Set by moveUp when it stepped back to the previous page of a market list; JViewQuote then
	 * requests that page.
	 */
	boolean dirty = false;
	private JViewQuote owner;
	/** Index in the column list of the first scrolled column (column 0, the name, stays). */
	private int firstColumn = 1;
	/**
	 * Where the current touch began; onTouchUp measures the swipe from here.
	 */
	private float downX;
	private float downY;
	/**
	 * Every draw recomputes this from the paint size; 30 applies only to touches that come before
	 * the first draw.
	 */
	private float rowHeight = 30;
	/**
	 * Ids of the columns the last draw showed, index-aligned with shownLeft. Both are empty until
	 * the first draw, so an earlier header tap sorts nothing.
	 */
	private int[] shownIds = new int[0];
	private float[] shownLeft = new float[0];
	/**
	 * The last title pushed to the market view. Null makes the next draw push it again.
	 */
	private String title = null;

	public BlockView(TradeSession session, JViewQuote owner) {
		this.session = session;
		this.owner = owner;
		owner.refreshPageType();
	}

	/**
	 * Resets scrolling and the title cache, so the next draw starts at the first scrolled column
	 * and re-sends the title.
	 */
	public final void refresh() {
		dirty = false;
		firstColumn = 1;
		title = null;
		owner.postRedraw();
		owner.refreshPageType();
	}

	/**
	 * The favourites show "自选"; a market list shows its category, "主力行情" for tab -2.
	 */
	private void showTitle() {
		String text;
		if ((session.state & 0xff00) == 28672)
			text = "自选";
		else if (session.currentTabIndex == -2)
			text = "主力行情";
		else if (session.category != null)
			text = session.category.text;
		else
			text = "";
		// a sub-market chosen from the drop-down shows its own name
		for (int i = 0; session.marketItems != null && i < session.marketItems.length; i++)
			if (session.marketItems[i].id == session.currentMarket && (session.state & 0xff00) == 34816)
				text = StringUtil.decodeName(session.marketItems[i].name);
		// The cache comparison keeps setTitleText from being called on every frame.
		if (!text.equals(title)) {
			title = text;
			JMarketView.instance.setTitleText(text);
		}
	}

	/**
	 * The reference price of a row: yesterday's settlement, or the close when there is none.
	 */
	static float basePrice(HoldingEntry h) {
		// Example: prevSettle 0 and preClose 3500 give 3500, while a prevSettle of 3510 wins over
		// any close.
		return h.prevSettle != 0.0F ? h.prevSettle : h.preClose;
	}

	/**
	 * The text of one cell, with a first character that picks its colour: '+' red, '-' green, ' '
	 * white, '=' yellow (volumes and counts).
	 */
	static String cellText(HoldingEntry h, int id) {
		byte d = h.contract.decimals;
		float base = basePrice(h);
		float change = h.lastPrice - base;
		// Without a last price or a base, the change and percent cells show a dash instead of a
		// figure measured against zero.
		boolean none = h.lastPrice == 0.0F || base == 0.0F;
		switch (id) {
		case 0:
			// The leading space is the colour key that draw strips off; column 0 is drawn white
			// anyway.
			return " " + StringUtil.decodeName(h.contract.name).trim();
		case 1:
			return StringUtil.formatPrice(h.lastPrice, base, d);
		case 2:
			// Example: last 3520 against base 3500 gives change 20, shown as "+" and then 20 to d
			// decimals.
			return none ? " -" : sign(change) + StringUtil.formatNumber(change, d);
		case 3:
			// Same example: 20 / 3500 * 100 is about 0.57, shown with two decimals.
			return none ? " -" : sign(change) + StringUtil.formatNumber(change / base * 100.0F, 2) + "%";
		case 4:
			return "=" + h.volume;
		case 5:
			return "=" + h.currentVolume;
		case 6:
			// Like the other price cells, formatPrice gets the base, and the first character of
			// its result serves as the colour key.
			return h.buyCount > 0 ? StringUtil.formatPrice(h.buyLevels[0].price, base, d) : " -";
		case 7:
			return h.sellCount > 0 ? StringUtil.formatPrice(h.sellLevels[0].price, base, d) : " -";
		case 8:
			return h.buyCount > 0 ? "=" + h.buyLevels[0].volume : " -";
		case 9:
			return h.sellCount > 0 ? "=" + h.sellLevels[0].volume : " -";
		case 10:
			return "=" + h.holdVolume;
		case 11:
			// Example: hold 1200 against yesterday's 1150 gives "+50", drawn red as "50".
			return sign(h.holdVolume - h.yesterdayHold) + Math.abs(h.holdVolume - h.yesterdayHold);
		case 12:
			return StringUtil.formatPrice(h.openPrice, base, d);
		case 13:
			return StringUtil.formatPrice(h.maxPrice, base, d);
		case 14:
			return StringUtil.formatPrice(h.minPrice, base, d);
		case 15:
			return " " + StringUtil.format(h.preClose, d);
		case 16:
			return " " + StringUtil.format(h.prevSettle, d);
		case 17:
			return StringUtil.formatPrice(h.averagePrice, base, d);
		case 18:
			return "=" + StringUtil.formatVolume(h.totalAmount, 0, true, 1);
		case 19:
			return "=" + StringUtil.format(h.volumeRatio, 2);
		case 20:
			return " " + StringUtil.toCode(h.contract.code).trim();
		case 21:
			// Inner volume is always green and outer always red, whatever the price did.
			return "-" + h.innerTray;
		case 22:
			return "+" + h.outerTray;
		case 23:
			// Example: max 3550, min 3480 and base 3500 give 70 / 3500 * 100 = 2.00%.
			return base == 0.0F ? " -" : " " + StringUtil.format((h.maxPrice - h.minPrice) / base * 100.0F, 2) + "%";
		default:
			return " -";
		}
	}

	private static String sign(float value) {
		// Zero maps to a space, which colorOf turns into white.
		return value > 0 ? "+" : value < 0 ? "-" : " ";
	}

	static int colorOf(char c) {
		switch (c) {
		case '+':
			return Color.RED;
		case '-':
			return Color.GREEN;
		case '=':
			return Color.YELLOW;
		default:
			return Color.WHITE;
		}
	}

	public final void draw(Canvas canvas, Paint paint) {
		showTitle();
		QuoteView list = session.quoteList;
		// Back from the trend page leads to the favourites (mode 0) or to this market list (1).
		list.mode = (session.state & 0xff00) == 28672 ? 0 : 1;
		// Column 0 of this list is always drawn as the fixed left column.
		byte[] columns = JQuoteTaxisTitleSetUp.getColumns(session.getListCategory());
		float width = owner.getWidth();
		// Example: text size 20 gives rowHeight 34 and baseline (34 + 20) / 2 - 2 = 25, which
		// centres the text in its row.
		rowHeight = paint.getTextSize() * 1.5F + 4;
		// The name column fits five wide CJK characters plus margin, and each other cell fits a
		// nine-character price plus margin.
		float nameWidth = paint.measureText("中中中中中") + 8;
		float cellWidth = paint.measureText("000000.00") + 12;
		float baseline = (rowHeight + paint.getTextSize()) / 2 - 2;
		// Clamp for when the category has fewer columns: with 10 columns, a firstColumn of 15
		// becomes 9.
		if (firstColumn >= columns.length)
			firstColumn = Math.max(1, columns.length - 1);

		canvas.drawColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		// Visible columns: the name, then the scrolled ones from firstColumn on while they fit.
		int visible = 1;
		// A column is added while its right edge stays within the width plus half a cell. Example:
		// width 480, name 100 and cell 90 show four cells, because a fifth would end at 550, past
		// 525.
		for (int i = firstColumn; i < columns.length && nameWidth + (visible) * cellWidth <= width + cellWidth / 2; i++)
			visible++;
		shownIds = new int[visible];
		shownLeft = new float[visible];
		shownIds[0] = columns[0];
		shownLeft[0] = 0;
		// Entry k shows list column firstColumn + k - 1, placed right after the name column.
		for (int k = 1; k < visible; k++) {
			shownIds[k] = columns[firstColumn + k - 1];
			shownLeft[k] = nameWidth + (k - 1) * cellWidth;
		}

		paint.setColor(0xFF1E2A44);
		canvas.drawRect(0, 0, width, rowHeight, paint);
		for (int k = 0; k < visible; k++) {
			String name = JQuoteTaxisTitleSetUp.COLUMN_NAMES[shownIds[k]];
			// Only the sort column of a ranked list gets an arrow: order 0 is down, anything else
			// up.
			if (list.rankMode && list.sortField == shownIds[k])
				name += list.sortOrder == 0 ? "↓" : "↑";
			paint.setColor(Color.LTGRAY);
			canvas.drawText(name, shownLeft[k] + 4, baseline, paint);
		}

		HoldingEntry[] rows = list.holdings;
		// Rows are capped at ScreenMetrics.rowCount when it is positive; otherwise every holding
		// is drawn.
		int count = rows != null ? Math.min(rows.length, ScreenMetrics.rowCount > 0 ? ScreenMetrics.rowCount : rows.length) : 0;
		for (int r = 0; r < count; r++) {
			float top = (r + 1) * rowHeight;
			// rowIndex counts from 1 and data row r sits one row below the header, hence r + 1.
			if (r + 1 == list.rowIndex) {
				paint.setColor(0xFF3A3A60);
				canvas.drawRect(0, top, width, top + rowHeight, paint);
			}
			for (int k = 0; k < visible; k++) {
				String text = cellText(rows[r], shownIds[k]);
				// The first character only picks the colour; substring(1) drops it before drawing.
				paint.setColor(k == 0 ? Color.WHITE : colorOf(text.charAt(0)));
				canvas.drawText(text.substring(1), shownLeft[k] + 4, top + baseline, paint);
			}
			paint.setColor(0xFF303030);
			canvas.drawLine(0, top + rowHeight, width, top + rowHeight, paint);
		}
		if (count == 0) {
			paint.setColor(Color.GRAY);
			// Shows a loading text while the list is busy or has pending requests, and a no-data
			// text otherwise.
			canvas.drawText(list.busy || list.pendingCount > 0 ? "正在加载..." : "暂无数据", 8, rowHeight + baseline, paint);
		}
	}

	public final void moveUp() {
		// Cleared first, so only a page step back in a market list leaves it set.
		dirty = false;
		QuoteView list = session.quoteList;
		if (list.rowIndex > 1) {
			list.rowIndex--;
		} else if (list.pageIndex > 0) {
			// At the top of a page the cursor moves to the last row slot of the previous page.
			// Favourites reload from history at once.
			list.pageIndex--;
			list.rowIndex = ScreenMetrics.rowCount;
			if ((session.state & 0xff00) == 28672)
				list.refreshRows(session.history);
			else
				dirty = true;
		}
		owner.postRedraw();
	}

	public final void moveDown() {
		QuoteView list = session.quoteList;
		// Past the page's last holding, the next page is loaded only when hasMore is set, with the
		// cursor on its first row; otherwise the cursor stays.
		if (list.rowIndex < list.holdingCount()) {
			list.rowIndex++;
		} else if (list.hasMore) {
			list.pageIndex++;
			list.rowIndex = 1;
			loadNext();
		}
		owner.postRedraw();
	}

	public final void moveLeft() {
		// Never below 1, because column 0 is the fixed name.
		if (firstColumn > 1)
			firstColumn--;
		owner.postRedraw();
	}

	public final void moveRight() {
		// Stops at the last column index, so at least one scrolled column stays visible.
		if (firstColumn < JQuoteTaxisTitleSetUp.getColumns(session.getListCategory()).length - 1)
			firstColumn++;
		owner.postRedraw();
	}

	/**
	 * Loads the list page quoteList.pageIndex: the favourites from the session's history, a
	 * market list from the server.
	 */
	public final void loadNext() {
		if ((session.state & 0xff00) == 28672) {
			session.quoteList.refreshRows(session.history);
		} else {
			// Message 86 is shown before the server request goes out.
			UiMessage.show(86);
			session.sendOrder();
		}
	}

	public final void onTouchDown(float x, float y) {
		downX = x;
		downY = y;
	}

	public final void onTouchMove(float x, float y) {
	}

	/**
	 * A horizontal swipe scrolls the columns, a vertical one turns the page. A tap on the header
	 * sorts a market list by that column (again: the other way round); a tap on a row moves the
	 * cursor there, and a tap on the cursor row opens its trend.
	 */
	public final void onTouchUp(float x, float y) {
		float dx = x - downX;
		float dy = y - downY;
		QuoteView list = session.quoteList;
		// A swipe needs more than 80 px of movement; it counts as horizontal only when dx
		// outweighs dy.
		if (Math.abs(dx) > 80 && Math.abs(dx) > Math.abs(dy)) {
			// Swiping left (dx < 0) brings columns further right into view.
			if (dx < 0)
				moveRight();
			else
				moveLeft();
			return;
		}
		if (Math.abs(dy) > 80) {
			// Swiping up loads the next page and swiping down the previous one, each with the
			// cursor on row 1; at either end nothing happens.
			if (dy < 0 && list.hasMore) {
				list.pageIndex++;
				list.rowIndex = 1;
				loadNext();
			} else if (dy > 0 && list.pageIndex > 0) {
				list.pageIndex--;
				list.rowIndex = 1;
				loadNext();
			}
			return;
		}
		// Row 0 is the header. Example: rowHeight 34 and y 80 give row 2, the second data row.
		int row = (int) (y / rowHeight);
		if (row == 0) {
			// Scanning from the right, the first left edge at or before x belongs to the column
			// under the tap.
			for (int k = shownIds.length - 1; k >= 0; k--) {
				if (x >= shownLeft[k]) {
					sortBy(shownIds[k]);
					break;
				}
			}
			return;
		}
		// Taps below the last holding are ignored.
		if (row <= list.holdingCount()) {
			if (row == list.rowIndex)
				owner.handlePageKey(KeyEvent.KEYCODE_DPAD_CENTER);
			else
				list.rowIndex = row;
		}
	}

	/**
	 * Column ids are the sort types of TradeSession.requestRank; the name and code columns do not
	 * sort, and favourites are not ranked.
	 */
	private void sortBy(int id) {
		// Only market lists (34816) rank.
		if ((session.state & 0xff00) != 34816 || id == 0 || id == 20)
			return;
		QuoteView list = session.quoteList;
		// Tapping the sorted column again flips the order; a new column starts at order 0, which
		// draws the down arrow.
		if (list.rankMode && list.sortField == id)
			list.sortOrder = (byte) (list.sortOrder == 0 ? 1 : 0);
		else
			list.sortOrder = 0;
		list.sortField = id;
		list.rankMode = true;
		// Every new sort restarts at the first page and row.
		list.pageIndex = 0;
		list.rowIndex = 1;
		UiMessage.show(86);
		// The column id is passed as the sort type, together with the chosen order.
		session.requestRank((byte) id, list.sortOrder, 0, ScreenMetrics.columnCount);
	}
}
