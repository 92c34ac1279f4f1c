/*
 * Shows funds figures taken from the shared trade session's rowData in a column of text views,
 * with title 资金. onCreate binds the views and bottom-button listeners, takes the session from
 * JMarketView.instance, then builds a popup menu grid that the menu key toggles. handleCode fills
 * the views when code 38 arrives and handles network, session-expiry and disconnect codes. Menu
 * positions open other pages through startWithType, send queries on the session, or log out.
 * startWithType and startWithMessage both finish this activity.
 */
package com.lorsaren.trade;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.AppConfig;
import com.common.DialogUtil;
import com.common.LoadingHelper;
import com.brilaria.link.TradeSession;
import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.ActivityInterface;
import com.zenretor.appview.ScreenMetrics;
import com.zenretor.appview.UiMessage;
import com.lorsaren.market.JMarketView;

public class JTradeFunds extends ActivityInterface {

	/**
	 * Set in onCreate; handleMenuItem uses it as the context for the risk notice dialog.
	 */
	private static JTradeFunds instance = null;

	/**
	 * Looked up in onCreate and again on each code 38. fundsValue0 to fundsValue15 receive data[0]
	 * to data[15].
	 */
	private TextView fundsValue0 = null;
	private TextView fundsValue1 = null;
	private TextView fundsValue2 = null;
	private TextView fundsValue3 = null;
	private TextView fundsValue4 = null;
	private TextView fundsValue5 = null;
	private TextView fundsValue6 = null;
	private TextView fundsValue7 = null;
	private TextView fundsValue8 = null;
	private TextView fundsValue9 = null;
	private TextView fundsValue10 = null;
	private TextView fundsValue11 = null;
	private TextView fundsValue12 = null;
	private TextView fundsValue13 = null;
	private TextView fundsValue14 = null;
	private TextView fundsValue15 = null;
	private TextView fundsValue16 = null;

	private LayoutInflater inflater;
	private View menuView;
	/**
	 * Created in initMenu. onMenuOpened skips null, so the menu key does nothing until onCreate
	 * has built it.
	 */
	PopupWindow menuPopup;
	private GridView menuGrid;
	/**
	 * Built at construction with this activity as both arguments, before onCreate runs. The
	 * options-menu callbacks refresh it with notifyDataSetChanged.
	 */
	FundsAdapter menuAdapter = new FundsAdapter(JTradeFunds.this, JTradeFunds.this);

	/**
	 * The shared session from JMarketView, assigned in onCreate. Code 34849 and menu positions 4
	 * to 6 dereference it without a null check.
	 */
	TradeSession tradeController = null;

	/**
	 * 弹出菜单的文字
	 */
	static String[] getTitles() {
		// Seven titles in the same order as handleMenuItem's positions: index 0 is the risk
		// notice, 4 the deal query, 5 the funds query and 6 exit trading.
		return new String[] { "风险提示", "交易设置", "密码修改", "商品信息", "查成交", "查资金", "退出交易" };
	}

	/**
	 * 弹出菜单的图标
	 */
	static int[] getIcons() {
		// Parallel to getTitles, one icon per title in the same order, so both arrays must change
		// together.
		return new int[] { R.drawable.icon_menu_notice, R.drawable.icon_menu_deal_setup, R.drawable.icon_menu_changepwd,
				R.drawable.icon_menu_checktrans, R.drawable.icon_menu_chdeal, R.drawable.icon_menu_chmoney,
				R.drawable.icon_menu_exit };
	}

	/**
	 * 初始化Menu弹出菜单
	 */
	final void initMenu() {
		// The menu layout is inflated once and wrapped in a wrap-content popup. The popup is made
		// focusable so the grid's key listener gets key events while it shows.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.layout_menu, null);
		menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_menu_frame));
		menuPopup.setFocusable(true);

		menuGrid = (GridView) menuView.findViewById(R.id.menuGridChange);
		menuGrid.setAdapter(menuAdapter);
		menuGrid.setOnKeyListener(new FundsMenuKeyListener(JTradeFunds.this));
		menuGrid.setOnItemClickListener(new FundsItemClickListener(JTradeFunds.this));
	}

	@Override
	public final void handleCode(int code) {
		switch (code) {
		case 38:
			// Code 38 first sends UI code 87, then refreshes the figures only when the session
			// holds a row.
			UiMessage.send(87);
			if (JMarketView.instance.tradeSession.rowData != null) {
				String[] data = JMarketView.instance.tradeSession.rowData;
				// Blanks are replaced in place, so the session's own array changes too. For
				// example, {"", "12.50"} becomes {"0.00", "12.50"}.
				for (int i = 0; i < data.length; i++) {
					if (data[i].equals("")) {
						data[i] = "0.00";
					}
				}

				// The views are looked up again here instead of reusing the references set in
				// onCreate.
				fundsValue0 = (TextView) findViewById(R.id.txtfunds);
				fundsValue1 = (TextView) findViewById(R.id.txtfunds1);
				fundsValue2 = (TextView) findViewById(R.id.txtfunds2);
				fundsValue3 = (TextView) findViewById(R.id.txtfunds3);
				fundsValue4 = (TextView) findViewById(R.id.txtfunds4);
				fundsValue5 = (TextView) findViewById(R.id.txtfunds5);
				fundsValue6 = (TextView) findViewById(R.id.txtfunds6);
				fundsValue7 = (TextView) findViewById(R.id.txtfunds7);
				fundsValue8 = (TextView) findViewById(R.id.txtfunds8);
				fundsValue9 = (TextView) findViewById(R.id.txtfunds9);
				fundsValue10 = (TextView) findViewById(R.id.txtfunds10);
				fundsValue11 = (TextView) findViewById(R.id.txtfunds11);
				fundsValue12 = (TextView) findViewById(R.id.txtfunds12);
				fundsValue13 = (TextView) findViewById(R.id.txtfunds13);
				fundsValue14 = (TextView) findViewById(R.id.txtfunds14);
				fundsValue15 = (TextView) findViewById(R.id.txtfunds15);
				fundsValue16 = (TextView) findViewById(R.id.txtfunds16);
				
				// data needs at least 16 entries, indexes 0 to 15, or this indexing throws
				// ArrayIndexOutOfBoundsException.
				fundsValue0.setText(data[0]);

				fundsValue1.setText(data[1]);
				fundsValue1.invalidate();

				fundsValue2.setText(data[2]);
				fundsValue2.invalidate();

				fundsValue3.setText(data[3]);
				fundsValue3.invalidate();

				fundsValue4.setText(data[4]);
				fundsValue4.invalidate();

				fundsValue5.setText(data[5]);
				fundsValue5.invalidate();

				fundsValue6.setText(data[6]);
				fundsValue6.invalidate();
				
				fundsValue7.setText(data[7]);
				fundsValue7.invalidate();
				
				fundsValue8.setText(data[8]);
				fundsValue8.invalidate();

				fundsValue9.setText(data[9]);
				fundsValue9.invalidate();
				
				fundsValue10.setText(data[10]);
				fundsValue10.invalidate();
				
				fundsValue11.setText(data[11]);
				fundsValue11.invalidate();
				
				fundsValue12.setText(data[12]);
				fundsValue12.invalidate();
				
				fundsValue13.setText(data[13]);
				fundsValue13.invalidate();
				
				fundsValue14.setText(data[14]);
				fundsValue14.invalidate();
				
				fundsValue15.setText(data[15]);
				fundsValue15.invalidate();
			}
			break;

		case 34848:
			DialogUtil.showNetworkError(JTradeFunds.this);
			break;

		// Type -100 makes the login page show messageText once it opens.
		case 34837:
			AppConfig.sessionValid = false;
			startWithMessage(JTradeLogin.class, "", messageText, -100);
			break;

		case 34852:
			// Marks the session invalid but keeps the user on this page with an error dialog.
			AppConfig.sessionValid = false;
			DialogUtil.showError(JTradeFunds.this, messageText);
			break;
		case 34849:
			// Code 34849 clears the session's rows and closed flag, disconnects, and marks the
			// session invalid and logged out. It then opens login with type -98 and the received
			// message.
			JMarketView.instance.tradeSession.extraRows = null;
			JMarketView.instance.tradeSession.closed = false;
			tradeController.connection.disconnect();
			AppConfig.sessionValid=false;
			tradeController.loggedIn=false;
			startWithMessage(JTradeLogin.class, "", messageText, -98);
			break;
		default:
			break;
		}
	}

	@Override
	public final void startWithType(Class newClass, int iType) {
		// Passes only the type, under the key iCurType, unlike startWithMessage's title, context
		// and iType. This page finishes before the new one starts.
		LoadingHelper.dismiss();
		Intent intent = new Intent();
		intent.setClass(JTradeFunds.this, newClass);
		Bundle bundle = new Bundle();
		bundle.putInt("iCurType", iType);
		intent.putExtras(bundle);
		JTradeFunds.this.finish();
		startActivity(intent);
	}

	@Override
	public final void startWithMessage(Class newClass, String title, String message, int iType) {
		LoadingHelper.dismiss();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("context", message);
		bundle.putInt("iType", iType);
		intent.putExtras(bundle);
		intent.setClass(JTradeFunds.this, newClass);
		// Here, unlike startWithType, the new activity starts before this one finishes.
		startActivity(intent);
		JTradeFunds.this.finish();
	}

	/**
	 * 菜单事件
	 * 
	 * @param position
	 */
	protected final void handleMenuItem(int position) {
		// position is the tapped grid index, in the order of getTitles and getIcons.
		switch (position) {
		case 0:
			// Position 0 shows AppConfig's risk notice in an alert with one confirm button and
			// does not switch pages.
			AlertDialog.Builder ad = new AlertDialog.Builder(instance);
			ad.setTitle("风险提示");
			ad.setMessage(AppConfig.getRiskNotice());
			AlertDialog alert = ad.create();
			alert.setButton2("确定", new FundsDialogClickListener(JTradeFunds.this));
			alert.show();
			break;
		case 1:
			// Positions 1 to 3 open the settings, password change and product list pages with
			// iCurType 8, 10 and 11.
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
			// The deal query is sent after the list page is requested. tradeController still
			// refers to the shared session after this activity finishes.
			tradeController.queryDeals();
			break;
		case 5:
			// Position 5 opens a fresh funds page with type 5 and asks the session to query again.
			// The new instance shows the figures when it receives code 38.
			startWithType(JTradeFunds.class, 5);
			tradeController.queryLogin();
			break;
		case 6:
			// Exit clears session rows and flags, resets the core session, disconnects, and marks
			// the session invalid and logged out. It then closes this page without opening
			// another.
			JMarketView.instance.tradeSession.extraRows = null;
			JMarketView.instance.tradeSession.closed = false;
			com.brilaria.core.TradeSession.instance.resetState();
			tradeController.connection.disconnect();
			AppConfig.sessionValid=false;
			tradeController.loggedIn=false;
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tradefunds);
		this.setTitle("资金");
		// Records 13 as the last page and keeps this activity as the static instance used by the
		// risk notice dialog.
		AppConfig.lastPage = 13;
		instance = this;

		UiMessage.send(86);

		fundsValue0 = (TextView) findViewById(R.id.txtfunds);
		fundsValue1 = (TextView) findViewById(R.id.txtfunds1);
		fundsValue2 = (TextView) findViewById(R.id.txtfunds2);
		fundsValue3 = (TextView) findViewById(R.id.txtfunds3);
		fundsValue4 = (TextView) findViewById(R.id.txtfunds4);
		fundsValue5 = (TextView) findViewById(R.id.txtfunds5);
		fundsValue6 = (TextView) findViewById(R.id.txtfunds6);
		fundsValue7 = (TextView) findViewById(R.id.txtfunds7);
		fundsValue8 = (TextView) findViewById(R.id.txtfunds8);
		fundsValue9 = (TextView) findViewById(R.id.txtfunds9);
		fundsValue10 = (TextView) findViewById(R.id.txtfunds10);
		fundsValue11 = (TextView) findViewById(R.id.txtfunds11);
		fundsValue12 = (TextView) findViewById(R.id.txtfunds12);
		fundsValue13 = (TextView) findViewById(R.id.txtfunds13);
		fundsValue14 = (TextView) findViewById(R.id.txtfunds14);
		fundsValue15 = (TextView) findViewById(R.id.txtfunds15);
		fundsValue16 = (TextView) findViewById(R.id.txtfunds16);

		Button btnQuoteMore = (Button) findViewById(R.id.btnQuote06);
		btnQuoteMore.setOnClickListener(new FundsPopupClickListener(JTradeFunds.this));

		Button btnQuote01 = (Button) findViewById(R.id.btnQuote01);
		btnQuote01.setOnClickListener(new FundsOrderClickListener(JTradeFunds.this));

		Button btnQuote02 = (Button) findViewById(R.id.btnQuote02);
		btnQuote02.setOnClickListener(new FundsListViewOneListener(JTradeFunds.this));

		Button btnQuote03 = (Button) findViewById(R.id.btnQuote03);
		btnQuote03.setOnClickListener(new FundsPageTwoClickListener(JTradeFunds.this));

		Button btnQuote04 = (Button) findViewById(R.id.btnQuote04);
		btnQuote04.setOnClickListener(new FundsMenuTableClickListener(JTradeFunds.this));

		Button eMarketButton = (Button) findViewById(R.id.btnQuote);
		eMarketButton.setOnClickListener(new FundsOpenClickListener(JTradeFunds.this));

		// Must be assigned before any menu item or code 34849 is handled, since both use it
		// directly.
		tradeController = JMarketView.instance.tradeSession;

		// Builds the popup now so that onMenuOpened finds it non-null.
		initMenu();// Initialize Menu;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds one placeholder item so the options menu is not empty; the real choices come from
		// the popup grid shown in onMenuOpened.
		menuAdapter.notifyDataSetChanged();
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back consumes the key: it finishes this page and opens the order page instead of
		// returning to the previous activity.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			launchActivity(JTradeOrder.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onMenuOpened(int featureId, android.view.Menu menu) {
		menuAdapter.notifyDataSetChanged();
		// Each menu-key press toggles the popup. A showing popup is dismissed; otherwise it opens
		// at the bottom-left of tablelayout01, offset vertically by ScreenMetrics.topMargin.
		if (menuPopup != null) {
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();
			} else {
				menuPopup.showAtLocation((View) findViewById(R.id.tablelayout01), Gravity.LEFT | Gravity.BOTTOM, 0,
						ScreenMetrics.topMargin);
			}
		}

		return false;// 返回为true 则显示系统menu
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
