/*
 * Draws a trade grid table held by a TradeSession and turns touches into scrolling and row
 * selection. A press records the down point and starts a 150 ms InfoRefreshTask timer, and any
 * move beyond 5 pixels marks the gesture as a drag. Release stops that timer and turns the
 * vertical scroll distance into whole rows for scrollOffset. If an axis was locked, release also
 * disables touch and starts a 100 ms TableScrollTask. A tap without a drag selects a row, or acts
 * on it if it is already selected. The static helpers take the view as an argument so other
 * classes in the package can update its drag and touch state.
 */
package com.lorsaren.trade;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.common.AppConfig;
import com.common.QuoteRect;
import com.common.TextMetrics;
import com.brilaria.CellItem;
import com.brilaria.GridTable;
import com.brilaria.link.TradeSession;
import com.brilaria.core.AppState;
import com.zenretor.appview.ScreenMetrics;
import com.lorsaren.market.JMarketView;

import java.util.Timer;

public class JTradeTableInfo extends View implements DialogInterface.OnClickListener, View.OnTouchListener
{
	/**
	 * View 绘制
	 */
	private Paint paint = null;
	private Canvas canvas = null;
	private TextMetrics textStyle = null;
	private QuoteRect bounds = null;

	/**
	 * Scrolling vars and Rendering info
	 */
	TradeSession tableState = null;
	/**
	 * Set once a move passes 5 pixels from the down point, and cleared on release.
	 */
	boolean touchMoved = false;
	int releaseTick = 0;
	int scrollX = 0;
	int scrollY = 0;
	// 是否发生了拖动
	private boolean isDragging = false;

	/**
	 * Set by applyDrag to true when the latest horizontal step moved the finger left (dx < 0), and
	 * to false when it moved right.
	 */
	boolean flingLeft = false;
	// 锁定当前动作轴（1：横轴，2：纵轴）
	int lockedAxis = 0;

	// touch是否可用（松手后定时滚动期间不可用）
	boolean touchEnabled = true;

	// 触摸坐标
	int touchX, touchY, lastX, lastY, curX, curY, downX, downY;
	/**
	 * Grid vertical offset stored at press time; release subtracts it from the new offset to get
	 * the drag distance.
	 */
	private int downScrollY = 0;

	/**
	 * 定时刷新Task
	 */
	private InfoRefreshTask scrollTask;
	/**
	 * Both tasks run on the single timer field, so starting either one first cancels whatever that
	 * timer was running.
	 */
	private TableScrollTask releaseTask;
	private Timer timer;
	private Handler handler = new Handler();
	private Runnable redrawRunnable = new TableInvalidateRunnable(this);

	public JTradeTableInfo(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setFocusable(true);
		// 绘制对象
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		// Default size is 16 scaled by density; setting 1 gives 12, 2 gives 14 and 3 gives 20, and
		// any other value keeps 16.
		float fontSize = 16f * ScreenMetrics.density;
		AppState state = AppConfig.getState();

		if (state.alertState.fontSize == 0)
			fontSize = 16f * ScreenMetrics.density;
		else if (state.alertState.fontSize == 1)
			fontSize = 12f * ScreenMetrics.density;
		else if (state.alertState.fontSize == 2)
			fontSize = 14f * ScreenMetrics.density;
		else if (state.alertState.fontSize == 3)
			fontSize = 20f * ScreenMetrics.density;

		// 字体计算
		textStyle = new TextMetrics(paint.getTypeface(), (int) fontSize);
		TextMetrics.applyTo(textStyle, paint);
		// 绘制显示的矩形区域
		bounds = new QuoteRect(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight - ScreenMetrics.topMargin - ScreenMetrics.statusBarHeight - ScreenMetrics.navBarHeight);

		// tableState is set here only when a ListViewTable instance exists; otherwise
		// setTableState must run before drawing or touch handling.
		if (ListViewTable.currentInstance != null)
		{
			tableState = JMarketView.instance.tradeSession;

			// Nulling gridTable before buildGrid(0) makes the session build a fresh grid.
			tableState.gridTable = null;
			tableState.buildGrid(0);

			// 选中默认第一行(0位为表头)
			if (tableState.selectedRow >= (ScreenMetrics.rowCount + 1))
				tableState.selectedRow = 1;

			try
			{
				// Any exception from renderRows is dropped, so the page counters below are still
				// reset.
				JMarketView.instance.tradeSession.renderRows(ListViewTable.currentInstance.mode);

			}
			catch (Exception e)
			{
			}
			ListViewTable.currentInstance.pageIndex = 0;
			ListViewTable.currentInstance.rowOffset = 0;
		}
	}

	/**
	 * 点选左侧表格中的行时高亮显示
	 * 
	 * @param prevSelectRow
	 *            上一个高亮显示的行
	 * @param newSelectRow
	 *            现在selectedRow位置 高亮显示
	 */
	private void highlightRow(int prevSelectRow, int newSelectRow)
	{
		GridTable leftGrid = this.tableState.getGrid();
		// An out-of-range target wraps to row 0; with 8 grid rows, a target of 9 becomes 0.
		if (newSelectRow > (leftGrid.cells.length - 1))
			newSelectRow = 0;

		if (prevSelectRow >= (leftGrid.cells.length - 1) && newSelectRow >= (leftGrid.cells.length - 1))
			return;

		// The loop runs over the previous row's column count and repaints both rows cell by cell:
		// black for the old row, grey for the new one.
		for (int x = 0; x < leftGrid.cells[prevSelectRow].length; x++)
		{
			leftGrid.cells[prevSelectRow][x].view.setBackgroundColor(0xFF000000);
			leftGrid.cells[newSelectRow][x].view.setBackgroundColor(0xFF414141);
		}
	}

	/**
	 * 定时回调Task停止
	 */
	private void cancelTimerTask()
	{
		synchronized (this)
		{
			if (timer != null)
			{
				timer.cancel();
				timer = null;
				scrollTask = null;
			}
		}
	}

	/**
	 * Static helpers that reset the lock, re-enable touch after a release scroll, and clear the
	 * moved flag.
	 */
	static void resetLockedAxis(JTradeTableInfo info)
	{
		info.lockedAxis = 0;
	}

	static void enableTouch(JTradeTableInfo info)
	{
		info.touchEnabled = true;
	}

	static void clearTouchMoved(JTradeTableInfo info)
	{
		info.touchMoved = false;
	}

	/**
	 * 按最近一次触摸位移滚动表格，首次移动时锁定动作轴
	 */
	static void applyDrag(JTradeTableInfo info)
	{
		// The down point serves as the previous position and is then moved to the current one, so
		// each call scrolls only by the movement since the last call: down y 100, touch y 130
		// gives dy 30, then down y becomes 130.
		info.curX = info.touchX;
		info.lastX = info.downX;
		info.curY = info.touchY;
		info.lastY = info.downY;
		GridTable grid = info.tableState.getGrid();
		if (grid != null)
		{
			int dx = info.curX - info.lastX;
			int dy = info.curY - info.lastY;
			if (info.lockedAxis == 0)
			{
				// A tie goes to the horizontal axis, and the lock holds until lockedAxis is reset
				// to 0.
				if (Math.abs(dy) > Math.abs(dx))
					info.lockedAxis = 2;
				else
					info.lockedAxis = 1;
			}
			// 按键码：19上 20下 21左 22右
			if (info.lockedAxis == 2)
			{
				// The delta is negated for the grid: a 12 px downward finger move calls
				// scrollBy(DOWN, -12).
				if (dy > 0)
					grid.scrollBy(KeyEvent.KEYCODE_DPAD_DOWN, -dy);
				if (dy < 0)
					grid.scrollBy(KeyEvent.KEYCODE_DPAD_UP, -dy);
			}
			// Horizontal steps need more than 5 px each, while vertical steps have no threshold.
			if (info.lockedAxis == 1 && Math.abs(dx) > 5)
			{
				if (dx > 0)
				{
					info.flingLeft = false;
					grid.scrollBy(KeyEvent.KEYCODE_DPAD_LEFT, -dx);
				}
				if (dx < 0)
				{
					info.flingLeft = true;
					grid.scrollBy(KeyEvent.KEYCODE_DPAD_RIGHT, -dx);
				}
			}
			info.lastX = info.curX;
			info.downX = info.curX;
			info.lastY = info.curY;
			info.downY = info.curY;
		}
	}

	public final void scheduleRedraw()
	{
		// Handler.post can be called from any thread; the redraw runnable runs on the looper of
		// the thread that created this view.
		handler.post(redrawRunnable);

	}

	public final void setTableState(TradeSession state)
	{
		tableState = state;
	}

	/**
	 * Stops the same timer as cancelTimerTask but clears releaseTask instead of scrollTask.
	 */
	public final void cancelTimer()
	{
		synchronized (this)
		{
			if (timer != null)
			{
				this.timer.cancel();
				this.timer = null;
				releaseTask = null;
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{

	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		this.canvas = canvas;
		GridTable grid = this.tableState.getGrid();
		if (grid != null)
		{
			// A dirty grid is drawn through the four-argument overload.
			if (tableState.gridDirty)
				grid.draw(this.canvas, this.paint, null, null);
			else
				grid.draw(this.canvas, this.paint);
			if (ListViewTable.currentInstance != null)
				ListViewTable.currentInstance.updateTitle();
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				// A new press cancels any running refresh timer before starting another.
				if (touchEnabled == true)
				{
					downX = x;
					downY = y;
					downScrollY = scrollY;
					cancelTimerTask();
					timer = new Timer();
					scrollTask = new InfoRefreshTask(this);
					timer.schedule(scrollTask, 0, 150);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				if (touchEnabled)
				{
					Log.e("relaease", "-----------------------------");
					cancelTimerTask();
					touchMoved = false;
					GridTable grid = tableState.getGrid();
					// The offsets come from the grid after the drag has moved it.
					scrollX = grid.getOffsetX();
					scrollY = grid.getOffsetY();
					if (isDragging)
					{
						// 选择移动
						int distance = (scrollY - downScrollY);
						// Integer division truncates toward zero: with rowHeight 40, a distance of
						// 130 gives 3 rows and -130 gives -3.
						int rows = distance / tableState.rowHeight;
						int endRow = grid.getRowCount() - 1;

						// Rows scroll only when the grid has more rows than the screen shows;
						// otherwise the offset returns to 0.
						if ((ScreenMetrics.rowCount) < endRow)
						{
							int oldRow = tableState.selectedRow;
							if (distance > 0)
							{
								tableState.scrollOffset += rows;
								int endRowOnscreen = tableState.scrollOffset + ScreenMetrics.rowCount;
								// The offset is clamped so the last row stays at the bottom:
								// endRow 50, rowCount 10 and offset 45 give 55 > 50, so the offset
								// becomes 40.
								if (endRowOnscreen > endRow)
									tableState.scrollOffset = endRow - ScreenMetrics.rowCount;
								tableState.selectedRow = 1;
							}
							else
							{
								tableState.scrollOffset += rows;
								if (tableState.scrollOffset < 0)
									tableState.scrollOffset = 0;
								tableState.selectedRow = 1;
							}
							highlightRow(oldRow, tableState.selectedRow);
						}
						else
							tableState.scrollOffset = 0;

						// The release scroll starts only once applyDrag has locked an axis; touch
						// stays disabled until enableTouch runs.
						if (lockedAxis == 1 || lockedAxis == 2)
						{
							touchEnabled = false;
							cancelTimer();
							timer = new Timer();
							releaseTask = new TableScrollTask(this);
							timer.schedule(releaseTask, 0, 100);
						}
					}
					boolean clickSelect = !this.isDragging;
					if (clickSelect)
					{
						// Converts y to a row index: y 95 with rowHeight 40 gives row 2, which
						// plus scrollOffset 3 is row 5.
						int row = y / tableState.rowHeight;
						int newSelectedRow = tableState.scrollOffset + row;
						int oldSelectedRow = tableState.selectedRow;

						// A tap is used only when the row is between 1 and headerRows - 1 and not
						// beyond the dataRows length; any other row is ignored.
						if (newSelectedRow > (tableState.headerRows - 1) || newSelectedRow < 0)
							;
						else if (newSelectedRow > (tableState.dataRows != null ? tableState.dataRows.length : 0))
							;
						else if (newSelectedRow == 0)
							;
						else
						{
							// Tapping the row that is already selected reloads the list in mode 1,
							// or toggles the first cell's check state in mode 4.
							if (oldSelectedRow == newSelectedRow)
							{
								switch (ListViewTable.currentInstance.mode)
								{
									case 1:
										ListViewTable.currentInstance.reload();
										break;
									case 4:
									{
										CellItem item = tableState.gridTable.cells[tableState.selectedRow][0].view;
										if (item.isCheckable())
											item.setChecked(!item.isChecked());
										break;
									}
									default:
										break;
								}
							}
							else
							{
								tableState.selectedRow = newSelectedRow;
								highlightRow(oldSelectedRow, tableState.selectedRow);
								this.scheduleRedraw();
							}
						}
					}
					this.isDragging = false;
				}
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				if (touchEnabled)
				{
					touchX = x;
					touchY = y;
					int dx = Math.abs(touchX - downX);// x轴移动
					int dy = Math.abs(touchY - downY);// y轴移动
					if (dy > 5 || dx > 5)
					{
						touchMoved = true;
						isDragging = true;
					}
				}
				break;
			}

			default:
				break;
		}
		scheduleRedraw();
		// Every touch event, handled or not, queues a redraw.
		return super.onTouchEvent(event);
	}
}
