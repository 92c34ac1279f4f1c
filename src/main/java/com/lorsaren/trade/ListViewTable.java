/*
 * Shows one trade list screen over a trade session shared with the market screen; the intent extra
 * "iCurType" picks which of four table modes it shows. onCreate reads that mode and sets
 * currentInstance before initViews, which takes the session, binds it to the table and lets
 * refreshTable set the title and the mode's labels and listeners for the bottom buttons. The
 * bottom buttons, a popup grid menu and handleCode drive the rest. handleCode gets numeric codes
 * and either refreshes the view or moves to other screens. Moving on goes through startWithType or
 * startWithMessage, which clear currentInstance and finish this screen.
 */
package com.lorsaren.trade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.ActivityInterface;
import com.zenretor.appview.ScreenMetrics;
import com.zenretor.appview.UiMessage;
import com.lorsaren.market.JMarketView;
import com.common.AppConfig;
import com.common.DialogUtil;
import com.common.LoadingHelper;
import com.brilaria.link.TradeSession;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Registers as touch and gesture listener, but every callback returns false or does nothing, so
 * events pass through to the table view.
 */
public class ListViewTable extends ActivityInterface implements
		GestureDetector.OnGestureListener, View.OnTouchListener {
	private JTradeTableInfo tableView = null;
	private ArrayList selectedFlags = null;
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button button5;
	private Button button6;
	private String title;
	private View menuView;
	private LayoutInflater inflater;
	PopupWindow menuPopup;
	TradeSession tradeSession = null;
	/**
	 * Set in onCreate and cleared in startWithType and startWithMessage; handleMenuItem uses it as
	 * the dialog context.
	 */
	public static ListViewTable currentInstance = null;
	/**
	 * Page shown in the title range; onConfigurationChanged resets it to 0.
	 */
	public int pageIndex = 0;
	public int rowOffset = 0; /* 翻屏偏移量 */
	private GridView menuGrid;
	/**
	 * Values 1 to 4 are the ones refreshTable knows; any other value leaves the buttons and title
	 * as they were.
	 */
	public int mode = 0; /* 当前页显示内容类型 */
	ListViewTableAdapter menuAdapter = new ListViewTableAdapter(this, this);
	private ArrayList pendingFlags = new ArrayList();
	int pendingMode = 0;

	/**
	 * Static helper that clears the given screen's session table, doing nothing when no session
	 * has been attached yet.
	 */
	static void resetTable(ListViewTable table) {
		if (table.tradeSession != null) {
			table.tradeSession.clearTable();
		}
	}

	/**
	 * Seven titles, in the same order as cases 0 to 6 of handleMenuItem.
	 */
	static String[] getTitles() {
		return new String[] { "风险提示", "交易设置", "密码修改", "商品信息", "查成交",
				"查资金", "退出交易" };
	}

	/**
	 * Seven icons in the same order as the titles from getTitles.
	 */
	static int[] getIcons() {
		return new int[] { R.drawable.icon_menu_notice,
				R.drawable.icon_menu_deal_setup, R.drawable.icon_menu_changepwd,
				R.drawable.icon_menu_checktrans, R.drawable.icon_menu_chdeal,
				R.drawable.icon_menu_chmoney, R.drawable.icon_menu_exit };
	}

	/**
	 * Wakes whatever waits on the session when the user comes back to this screen.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (tradeSession != null) {
			tradeSession.notifyWaiters();
		}
	}

	/**
	 * Only button2 and button4 change per mode: they get new icons, text and click listeners,
	 * while buttons 1, 3 and 5 get only new text. For example, mode 4 labels button4 "撤单" with the
	 * cancel listener, and mode 1 labels it "查可撤". updateTitle runs last because it reads the
	 * title set here.
	 */
	final void refreshTable(int mode) {
		Drawable icon1;
		Drawable icon2;
		Drawable icon3;
		Drawable icon4;
		// Each refresh moves the session's selection back to row 1.
		tradeSession.selectedRow = 1;
		icon1 = getResources().getDrawable(R.drawable.icon_bottom_cancel);
		icon2 = getResources().getDrawable(R.drawable.icon_bottom_hold);
		icon3 = getResources().getDrawable(R.drawable.icon_bottom_cancelit);
		icon4 = getResources().getDrawable(R.drawable.icon_bottom_closehold);
		switch (mode) {
		case 1:
			title = "订货单";
			button2.setCompoundDrawablesWithIntrinsicBounds(null, icon4, null,
					null);
			button4.setCompoundDrawablesWithIntrinsicBounds(null, icon1, null,
					null);
			button1.setText("委托");
			button2.setText("转让");
			button3.setText("查委托");
			button4.setText("查可撤");
			button5.setText("返回");
			button2.setOnClickListener(new TableRefreshPlainClickListener(this));
			button4.setOnClickListener(new TableModeFourAccessClickListener(
					this));
			break;
		case 2:
			title = "委托单";
			button2.setCompoundDrawablesWithIntrinsicBounds(null, icon2, null,
					null);
			button4.setCompoundDrawablesWithIntrinsicBounds(null, icon1, null,
					null);
			button1.setText("委托");
			button2.setText("查订货");
			button3.setText("查委托");
			button4.setText("查可撤");
			button5.setText("返回");
			button2.setOnClickListener(new TableModeOneAckClickListener(this));
			button4.setOnClickListener(new TableModeFourClickListener(this));
			break;
		case 3:
			title = "成交单";
			button2.setCompoundDrawablesWithIntrinsicBounds(null, icon2, null,
					null);
			button4.setCompoundDrawablesWithIntrinsicBounds(null, icon1, null,
					null);
			button1.setText("委托");
			button2.setText("查订货");
			button3.setText("查委托");
			button4.setText("查可撤");
			button5.setText("返回");
			button2.setOnClickListener(new TableModeOneLogClickListener(this));
			button4.setOnClickListener(new TableModeFourPlainClickListener(this));
			break;
		case 4:
			title = "委托撤单";
			button2.setCompoundDrawablesWithIntrinsicBounds(null, icon2, null,
					null);
			button4.setCompoundDrawablesWithIntrinsicBounds(null, icon3, null,
					null);
			button1.setText("委托");
			button2.setText("查订货");
			button3.setText("查委托");
			button4.setText("撤单");
			button5.setText("返回");
			button2.setOnClickListener(new TableModeOneClickListener(this));
			button4.setOnClickListener(new TableCancelClickListener(this));
			break;
		default:
			break;
		}
		updateTitle();
	}

	private void initViews() {
		tableView = (JTradeTableInfo) findViewById(R.id.mytradetable);
		AppConfig.lastPage = 12;
		// The session is shared with the market screen and must be assigned before setTableState
		// and refreshTable use it.
		tradeSession = JMarketView.instance.tradeSession;
		tableView.setOnTouchListener(this);
		tableView.setLongClickable(true);
		tableView.setTableState(tradeSession);

		button1 = (Button) findViewById(R.id.btnTrade01);
		button2 = (Button) findViewById(R.id.btnTrade02);
		button3 = (Button) findViewById(R.id.btnTrade03);
		button4 = (Button) findViewById(R.id.btnTrade04);
		button5 = (Button) findViewById(R.id.btnTrade05);
		button6 = (Button) findViewById(R.id.btnTrade06);
		// Runs after tradeSession is assigned, because refreshTable writes to it and updateTitle
		// reads it.
		refreshTable(this.mode);
		button1.setOnClickListener(new TableOrderNavClickListener(this));
		button3.setOnClickListener(new TableRefreshClickListener(this));
		button5.setOnClickListener(new TableOrderClickListener(this));
		button6.setOnClickListener(new TableMenuClickListener(this));
	}

	/**
	 * Picks the portrait or landscape layout before any view lookup. The intent must carry extras,
	 * because getExtras() is read directly with no null check.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Configuration cfg = getResources().getConfiguration();
		if (Configuration.ORIENTATION_PORTRAIT == cfg.orientation) {
			setContentView(R.layout.layout_tableview);
		} else if (Configuration.ORIENTATION_LANDSCAPE == cfg.orientation) {
			setContentView(R.layout.layout_land_tableview);
		}
		Bundle extras = getIntent().getExtras();
		mode = extras.getInt("iCurType");
		initScreenMetrics();
		currentInstance = this;
		// mode must already hold the intent value here, since initViews passes it to refreshTable.
		initViews();
		UiMessage.sendCode(86);
		tradeSession.notifyWaiters();
	}

	/**
	 * Saves the checked state of column 0 before the layout is rebuilt, then rebuilds the views
	 * the same way onCreate does. The loops are inclusive, so they save bound+1 rows. For example,
	 * 5 data rows with rowCount 10 give bound 5 and six flags, for indexes 0 to 5.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int bound = 0;

		if (tradeSession.dataRows != null) {
			if (tradeSession.dataRows.length > ScreenMetrics.rowCount) {
				bound = ScreenMetrics.rowCount;
			} else {
				bound = tradeSession.dataRows.length;
			}
			selectedFlags = new ArrayList();
			if (selectedFlags.size() != 0) {
				for (int i = 0; i <= bound; i++) {
					selectedFlags.set(i, false);
				}
			} else {
				for (int i = 0; i <= bound; i++) {
					selectedFlags.add(i, false);
				}
			}
			// Reads the current checkbox widgets, so it must run before setContentView replaces
			// them.
			for (int i = 0; i <= bound; i++) {
				selectedFlags.set(i, tradeSession.gridTable.cells[i][0].view
						.isChecked());
			}
		}
		initScreenMetrics();
		Configuration cfg = getResources().getConfiguration();
		if (Configuration.ORIENTATION_PORTRAIT == cfg.orientation) {
			setContentView(R.layout.layout_tableview);
		} else if (Configuration.ORIENTATION_LANDSCAPE == cfg.orientation) {
			setContentView(R.layout.layout_land_tableview);
		}
		// Returns to the first page, so after rotation the title shows "[1-n]" or "[0-0]".
		pageIndex = 0;
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not return to the previous screen but finishes and opens JTradeOrder.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			launchActivity(JTradeOrder.class);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Builds a new popup and grid each time it is called. setFocusable lets the grid get key
	 * events for TableMenuKeyListener.
	 */
	final void initMenu() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.layout_menu, null);
		menuPopup = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_menu_frame));
		menuPopup.setFocusable(true);
		menuGrid = (GridView) menuView.findViewById(R.id.menuGridChange);
		menuGrid.setAdapter(menuAdapter);
		menuGrid.setOnKeyListener(new TableMenuKeyListener(this));
		menuGrid.setOnItemClickListener(new TableItemClickListener(this));
	}

	/**
	 * Holds the flags saved by onConfigurationChanged; it is null until the first configuration
	 * change, and reload empties it after a cancel request.
	 */
	public final ArrayList getCheckStates() {
		return selectedFlags;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		initMenu();
		menuAdapter.notifyDataSetChanged();
		// Adds a placeholder item so the options menu has content and the menu key reaches
		// onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Toggles the custom popup at the bottom-left of the table, offset by ScreenMetrics.topMargin.
	 * It returns false so the system menu itself is not shown.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		initMenu();
		menuAdapter.notifyDataSetChanged();
		if (menuPopup != null) {
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();
			} else {
				menuPopup.showAtLocation((View) findViewById(R.id.mytradetable),
						Gravity.BOTTOM | Gravity.LEFT, 0, ScreenMetrics.topMargin);
			}
		}
		return false;
	}

	/**
	 * Cases 1 to 5 open other screens through startWithType with a type number. Case 4 reopens
	 * this class in mode 3, then asks the session for deals. Case 0 shows the risk notice.
	 */
	protected final void handleMenuItem(int index) {
		switch (index) {
		case 0:
			DialogInterface.OnClickListener okListener = new TableDialogNoopListener(
					this);
			AlertDialog dlg = new AlertDialog.Builder(currentInstance).setTitle("风险提示")
					.setMessage(AppConfig.getRiskNotice()).create();
			dlg.setButton2("确定", okListener);
			dlg.show();
			break;
		case 1:
			startWithType(JTradeSetUp.class, 8);
			break;
		case 2:
			startWithType(JTradeUpdatePwd.class, 10);
			break;
		case 3:
			startWithType(JTradeShopList.class, 11);
			break;
		case 4:
			startWithType(ListViewTable.class, 3);
			tradeSession.queryDeals();
			break;
		case 5:
			startWithType(JTradeFunds.class, 5);
			tradeSession.queryLogin();
			break;
		// Logout: clears the shared session's extra rows and closed flag, resets the core session,
		// disconnects, and marks the session invalid and logged out before finishing.
		case 6:
			JMarketView.instance.tradeSession.extraRows = null;
			JMarketView.instance.tradeSession.closed = false;
			com.brilaria.core.TradeSession.instance.resetState();
			tradeSession.connection.disconnect();
			AppConfig.sessionValid = false;
			tradeSession.loggedIn = false;
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Puts nType under "iCurType", the key onCreate reads as mode. This screen finishes before the
	 * new one starts.
	 */
	@Override
	public final void startWithType(Class cls, int nType) {
		LoadingHelper.dismiss();
		Intent intent = new Intent();
		intent.setClass(this, cls);
		Bundle mBundle = new Bundle();
		mBundle.putInt("iCurType", nType);
		intent.putExtras(mBundle);
		currentInstance = null;
		finish();
		startActivity(intent);
	}

	/**
	 * Passes the title, message text and type under "title", "context" and "iType", starting the
	 * target before finishing.
	 */
	@Override
	public final void startWithMessage(Class cls, String strMsgTitle,
			String strmessage, int nType) {
		LoadingHelper.dismiss();
		Intent intent = new Intent();
		Bundle mbundle = new Bundle();
		mbundle.putString("title", strMsgTitle);
		mbundle.putString("context", strmessage);
		mbundle.putInt("iType", nType);
		intent.putExtras(mbundle);
		intent.setClass(this, cls);
		currentInstance = null;
		startActivity(intent);
		finish();
	}

	/**
	 * Runs the action of the mode-specific button. Mode 1 needs at least one data row before it
	 * moves to the order screen. Mode 4 gathers checked rows into pendingQueue and starts the
	 * cancel requests. Any other mode does nothing.
	 */
	public final void reload() {
		int nBound = 0;
		switch (mode) {
		case 1:
			JTradeOrder.focusRequested = true;
			if (tradeSession.dataRows != null) {
				nBound = tradeSession.dataRows.length;
			} else {
				nBound = 0;
			}
			if (nBound <= 0) {
				UiMessage.showText("当前没有可转让单！");
				break;
			}
			// Finishes, opens JTradeOrder with empty text and type -1, then selects the current
			// row in the session.
			finish();
			startWithMessage(JTradeOrder.class, "", "", -1);
			tradeSession.selectRow(tradeSession.selectedRow);
			break;
		case 4:
			try {
				if (tradeSession.dataRows != null) {
					nBound = tradeSession.dataRows.length;
				} else {
					nBound = 0;
				}
				// Only rows on one screen can be checked, so the count is capped at
				// ScreenMetrics.rowCount.
				if (tradeSession.dataRows != null
						&& tradeSession.dataRows.length > ScreenMetrics.rowCount) {
					nBound = ScreenMetrics.rowCount;
				}
				if (nBound <= 0) {
					UiMessage.showText("没有可撤单");
					break;
				} else {
					if (tradeSession.pendingQueue == null) {
						tradeSession.pendingQueue = new Vector();
					} else {
						tradeSession.pendingQueue.removeAllElements();
					}
					// Data row i is read from table row i+1. For example, with 3 rows and rows 0
					// and 2 checked, the queue becomes "0" and "2".
					for (int i = 0; i < nBound; i++) {
						if (tradeSession.gridTable.cells[i + 1][0].view
								.isChecked()) {
							tradeSession.pendingQueue
									.addElement(String.valueOf(i));
						}
					}
					if (tradeSession.pendingQueue.size() <= 0) {
						UiMessage.showText("请选择需要撤单的委托！");
						break;
					} else {
						// Empties the message buffer before cancelNext starts working through the
						// queue.
						tradeSession.messageBuffer.delete(0,
								tradeSession.messageBuffer.length());
						tradeSession.cancelNext();
						selectedFlags.clear();
					}
				}
			} catch (Exception ex) {
				break;
			}
		}
	}

	/**
	 * Sets the window title to "title [first-last]". The count is the number of data rows, capped
	 * at headerRows. Page 0 shows "[0-0]" with no rows, else "[1-n]". A later page with rowCount
	 * 10, pageIndex 2, rowOffset 3 and 4 rows gives 3+20+1=24 and 4+3+20=27, so "[24-27]".
	 */
	public final void updateTitle() {
		int headerRows = tradeSession.headerRows;
		StringBuffer titleBuf = new StringBuffer();
		titleBuf.append(title);
		titleBuf.append(" ");
		int nBound = 0;
		if (tradeSession.dataRows != null) {
			nBound = tradeSession.dataRows.length;
		}
		if (nBound >= headerRows) {
			nBound = headerRows;
		}
		titleBuf.append("[");
		if (pageIndex == 0) {
			if ((ScreenMetrics.rowCount * pageIndex) + nBound == 0) {
				titleBuf.append("0-");
			} else {
				titleBuf.append("1-");
			}
			titleBuf.append(nBound);
		} else {
			titleBuf.append(rowOffset + ScreenMetrics.rowCount * pageIndex + 1);
			titleBuf.append("-");
			// On later pages the range always covers at least one row.
			if (nBound == 0) {
				nBound = 1;
			}
			titleBuf.append(nBound + rowOffset + ScreenMetrics.rowCount * pageIndex);
		}
		titleBuf.append("]");
		setTitle(titleBuf.toString());
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent motionevent) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent motionevent) {
		return false;
	}

	/**
	 * Handles UI codes. Code 6 refreshes the title and table and turns the buttons back on. Codes
	 * 80 and 81 show a message dialog, with 81 using messageText. Code 34833 shows the cancel
	 * result with a listener that resets the table. Code 34848 shows the relogin dialog.
	 */
	@Override
	public final void handleCode(int nCode) {
		switch (nCode) {
		case 6:
			updateTitle();
			tableView.scheduleRedraw();
			button2.setClickable(true);
			button3.setClickable(true);
			button4.setClickable(true);
			button4.setEnabled(true);
			button4.setEnabled(true);
			button4.setEnabled(true);
			break;
		case 80:
			DialogUtil.showMessage(this);
			break;
		case 81:
			DialogUtil.showMessage(this, messageText);
			break;
		case 34833:
			new AlertDialog.Builder(this).setTitle("撤单结果").setMessage(messageText)
					.setNegativeButton("确定", new TableDialogResetListener(this))
					.show();
			break;
		// Marks the session invalid and goes to the login screen with messageText and type -100.
		case 34837:
			AppConfig.sessionValid = false;
			startWithMessage(JTradeLogin.class, "", messageText, -100);
			break;
		case 34848:
			DialogUtil.showRelogin(this);
			break;
		// Does the same teardown as menu logout, but without the core reset, and goes to login
		// with type -98.
		case 34849:
			JMarketView.instance.tradeSession.extraRows = null;
			JMarketView.instance.tradeSession.closed = false;
			tradeSession.connection.disconnect();
			AppConfig.sessionValid = false;
			tradeSession.loggedIn = false;
			startWithMessage(JTradeLogin.class, "", messageText, -98);
			break;
		// Marks the session invalid but stays on this screen and shows messageText as an error.
		case 34852:
			AppConfig.sessionValid = false;
			DialogUtil.showError(this, messageText);
			break;
		default:
			break;
		}
	}
}
