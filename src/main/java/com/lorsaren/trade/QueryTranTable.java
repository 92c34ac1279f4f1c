/*
 * Activity that shows a nine-column transfer-record table for the trade session and routes its
 * buttons and popup menu to other trade screens. onCreate sets the layout, binds views through
 * initViews and posts message 86. Results come back through handleCode: code 34835 copies the
 * session's dataRows into data, turns them into row maps with buildRows and attaches a new
 * TranTableAdapter, while 34834 fills the nine header labels from pendingData. The loaded and
 * pending flags let onConfigurationChanged replay both after the layout is set again.
 * startWithType and startWithMessage finish this screen and clear the static instance.
 */
package com.lorsaren.trade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.ActivityInterface;
import com.zenretor.appview.ScreenMetrics;
import com.zenretor.appview.UiMessage;
import com.lorsaren.market.JMarketView;
import com.brilaria.link.TradeSession;
import com.common.AppConfig;
import com.common.DialogUtil;
import com.common.LoadingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryTranTable
extends ActivityInterface
{
  /**
   * Nine header labels, filled in order from pendingData indices 0 to 8 by fillTextViews and found
   * again by initViews after each layout reset.
   */
  private TextView tvName1;
  private TextView tvName2;
  private TextView tvName3;
  private TextView tvName4;
  private TextView tvName5;
  private TextView tvName6;
  private TextView tvName7;
  private TextView tvName8;
  private TextView tvName9;
  /**
   * Read by updateTitle and handleCode; initViews sets both this field and tradeHelper from
   * JMarketView.instance.tradeSession, so they point at the same session.
   */
  private TradeSession tradeSession = null;
  private ListView tranList = null;
  /**
   * List of HashMap rows from buildRows; TranTableAdapter reads its size and entries from here on
   * each call, so it has to be set before an adapter is attached.
   */
  List rows;
  private String orderNo = "";
  /**
   * Rows of at least nine columns; buildRows reads indices 0 to 8 of the first rowCount rows.
   */
  private String[][] data = null;
  /**
   * Source of the nine header texts shown for code 34834 and again after a configuration change;
   * fillTextViews needs at least nine entries.
   */
  private String[] pendingData = null;
  private String title = "转账流水";
  /**
   * Set in onCreate and set to null by startWithType and startWithMessage; the risk dialog in
   * handleMenuItem is built on it.
   */
  private static QueryTranTable instance = null;
  /**
   * Picks the range format in updateTitle: 0 gives [0-0] or [1-n], any other value gives [1-1] or
   * [1-n].
   */
  private int mode = 0;
  TradeSession tradeHelper = null;
  /**
   * loaded records that a table result arrived, and pending that header values were shown, so
   * onConfigurationChanged can rebuild both.
   */
  private boolean loaded = false;
  private boolean pending = false;
  /**
   * Number of rows buildRows converts; handleCode sets it from data's length, or 0 when data is
   * null.
   */
  private int rowCount;
  private View menuView;
  private GridView menuGrid;
  private LayoutInflater inflater;
  PopupWindow menu;
  /**
   * Created once with this activity as both owner and context, and kept across the popups that
   * initMenu rebuilds.
   */
  QueryTranTableAdapter menuAdapter = new QueryTranTableAdapter(this, this);

  /**
   * Copies entries 0 to 8 into the header labels in order; an array shorter than nine throws
   * ArrayIndexOutOfBoundsException.
   */
  private void fillTextViews(String[] paramArrayOfString)
  {
    this.tvName1.setText(paramArrayOfString[0]);
    this.tvName2.setText(paramArrayOfString[1]);
    this.tvName3.setText(paramArrayOfString[2]);
    this.tvName4.setText(paramArrayOfString[3]);
    this.tvName5.setText(paramArrayOfString[4]);
    this.tvName6.setText(paramArrayOfString[5]);
    this.tvName7.setText(paramArrayOfString[6]);
    this.tvName8.setText(paramArrayOfString[7]);
    this.tvName9.setText(paramArrayOfString[8]);
  }

	// titles of the popup menu grid
	static String[] getTitles() {
		// Positions match the cases of handleMenuItem: for example index 4, 查成交, opens the deals
		// table, and index 6, 退出交易, logs out.
		return new String[] { "风险提示", "交易设置", "银期转账", "转账流水", "查成交", "查资金", "退出交易" };
	}

	// icons of the popup menu grid, in the order of the titles
	static int[] getIcons() {
		// Seven icons, paired with getTitles by index, so entry i of each array describes the same
		// grid cell.
		return new int[] { R.drawable.icon_menu_notice, R.drawable.icon_menu_deal_setup, R.drawable.icon_menu_transfer,
				R.drawable.icon_menu_checktrans, R.drawable.icon_menu_chdeal, R.drawable.icon_menu_chmoney,
				R.drawable.icon_menu_exit };
	}

	/**
	 * Runs from onCreate and again after each layout reset in onConfigurationChanged, so every
	 * view reference and button listener here is bound to the current layout.
	 */
	private void initViews()
	{
		tradeSession = JMarketView.instance.tradeSession;
	
	    tvName1 = ((TextView)findViewById(R.id.tv_name1));
	 
	    tvName2 = ((TextView)findViewById(R.id.tv_name2));
	
	    this.tvName3 = ((TextView)findViewById(R.id.tv_name3));
	 
	    this.tvName4 = ((TextView)findViewById(R.id.tv_name4));
	
	    this.tvName5 = ((TextView)findViewById(R.id.tv_name5));
	
	    this.tvName6 = ((TextView)findViewById(R.id.tv_name6));
	
	    this.tvName7 = ((TextView)findViewById(R.id.tv_name7));
	
	    this.tvName8 = ((TextView)findViewById(R.id.tv_name8));
	
	    this.tvName9 = ((TextView)findViewById(R.id.tv_name9));
	    
	       Button localButton1 = (Button)findViewById(R.id.btnQuote06);
	       localButton1.setOnClickListener(new QueryPopupClickListener(this));
	
	       Button localButton2 = (Button)findViewById(R.id.btnQuote01);
	       localButton2.setOnClickListener(new OpenOrderClickListener(this));
	
	       Button localButton3 = (Button)findViewById(R.id.btnQuote02);
	       localButton3.setOnClickListener(new ListViewFirstClickListener(this));
	
	       Button localButton4 = (Button)findViewById(R.id.btnQuote03);
	       localButton4.setOnClickListener(new ListViewCountClickListener(this));
	
	       Button localButton5 = (Button)findViewById(R.id.btnQuote04);
	       localButton5.setOnClickListener(new ListViewFourClickListener(this));
	
	       Button localButton6 = (Button)findViewById(R.id.btnQuote);
	       localButton6.setOnClickListener(new OrderOpenClickListener(this));
	
	       this.tradeHelper = JMarketView.instance.tradeSession;
	       // Target of the TranTableAdapter that handleCode and onConfigurationChanged attach.
	       this.tranList = ((ListView)findViewById(R.id.tranlist));

	}
	
	/**
	 * Builds a new inflater, view and PopupWindow on every call, replacing the previous popup.
	 */
	final void initMenu()
	{
		 this.inflater = ((LayoutInflater)getSystemService("layout_inflater"));
		 this.menuView = this.inflater.inflate(R.layout.layout_menu, null);
		 // WRAP_CONTENT in both directions sizes the popup to its grid; setFocusable(true) lets
		 // the popup take focus, so the grid gets the key events for the key listener set below.
		 this.menu = new PopupWindow(this.menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		 this.menu.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_menu_frame));
		 this.menu.setFocusable(true);
		 this.menuGrid = ((GridView)this.menuView.findViewById(R.id.menuGridChange));
		 this.menuGrid.setAdapter(this.menuAdapter);
		 this.menuGrid.setOnKeyListener(new QueryMenuKeyListener(this));
		 this.menuGrid.setOnItemClickListener(new QueryItemClickListener(this));
	}

	/**
	 * Builds the title, a space and a bracketed range from the session's row count n: mode 0 gives
	 * [0-0] when n is 0 and [1-n] otherwise, for example 转账流水 [1-5] for five rows; other modes
	 * give [1-1] when n is 0 and [1-n] otherwise. A null dataRows counts as 0.
	 */
	private void updateTitle() {
		StringBuffer localStringBuffer = new StringBuffer();
		localStringBuffer.append(this.title);
		localStringBuffer.append(" ");
		int i = 0;
		if (this.tradeSession.dataRows != null) {
			i = this.tradeSession.dataRows.length;
		}
		localStringBuffer.append("[");
		if (this.mode == 0) {
			if (i == 0) {
				localStringBuffer.append("0-");
			}
			else {
				localStringBuffer.append("1-");
			}
			localStringBuffer.append(i);
		}
		else {
			int j = 1;
			if (i != 0) {
				j = i;
			}
			localStringBuffer.append(1);
			localStringBuffer.append("-");
			localStringBuffer.append(j);
		}
		localStringBuffer.append("]");
		setTitle(localStringBuffer.toString());
	}
	
	/**
	 * Turns the first rowCount rows of data into maps keyed content01 to content09, the keys
	 * TranTableAdapter reads; an empty sixth column is shown as -- instead of a blank cell.
	 */
	private List buildRows() {

	    List localArrayList = new ArrayList();
	    for (int j = 0; j < this.rowCount; j++)
	    {
	      HashMap localHashMap = new HashMap();
	      localHashMap.put("content01", this.data[j][0]);
	      localHashMap.put("content02", this.data[j][1]);
	      localHashMap.put("content03", this.data[j][2]);
	      localHashMap.put("content04", this.data[j][3]);
	      localHashMap.put("content05", this.data[j][4]);
	      if (this.data[j][5].equals(""))
	          localHashMap.put("content06", "--");
	      else
	        localHashMap.put("content06", this.data[j][5]);
	      localHashMap.put("content07", this.data[j][6]);
	      localHashMap.put("content08", this.data[j][7]);
	      localHashMap.put("content09", this.data[j][8]);

	      localArrayList.add(localHashMap);

	    }
		return localArrayList;
	}

	/**
	 * 系统消息处理
	 */
	@Override
	public final void handleCode(int code) {
		switch (code) {

		// Header result: pending is set first so onConfigurationChanged shows the same header
		// again.
		case 34834:
			pending = true;
			fillTextViews(pendingData);
			break;

		case 34835:
			loaded = true;
			// the rows are the session's, the ones updateTitle counts
			data = tradeSession.dataRows;
			// A null dataRows gives zero rows, so buildRows returns an empty list and the table
			// shows nothing, with no exception.
			rowCount = data == null ? 0 : data.length;
			rows = buildRows();
			// rows is assigned just above because the new adapter reads it on its first getCount.
			tranList.setAdapter(new TranTableAdapter(this, this));
			updateTitle();
			// The loading indicator is dismissed only after the table and title are refreshed.
			LoadingHelper.dismiss();
			break;
		// Drops the session's extra rows and login flags, disconnects, marks the app session
		// invalid, then opens the login screen with messageText and type -98.
		case 34849:
			JMarketView.instance.tradeSession.extraRows = null;
			JMarketView.instance.tradeSession.loggedIn = false;
			tradeHelper.connection.disconnect(); // 断开连接
			AppConfig.sessionValid = false;
			tradeHelper.loggedIn = false;
			startWithMessage(JTradeLogin.class, "", messageText, -98);
			break;

		// Marks the session invalid and shows a forced-close dialog with messageText while staying
		// on this screen.
		case 34852:
			AppConfig.sessionValid = false;
			DialogUtil.showForceClose(this, messageText);
			break;

		// Shows the send-failed dialog and changes no state.
		case 34848:
			DialogUtil.showSendFailed(this);
			break;
		// Marks the session invalid and opens the login screen with type -100; unlike 34849 it
		// does not disconnect.
		case 34837:
			AppConfig.sessionValid = false;
			startWithMessage(JTradeLogin.class, "", messageText, -100);
			break;
		default:
			break;
		}
	}

	/**
	 * 页面跳转无数据
	 */
	@Override
	public final void startWithType(Class jclass, int type) {
		LoadingHelper.dismiss();
		Intent intent = new Intent();
		intent.setClass(this, jclass);
		Bundle bundle = new Bundle();
		// The next screen reads its mode from the iCurType extra, for example 3 for the deals
		// table or 5 for funds.
		bundle.putInt("iCurType", type);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
		instance = null;

	}

	/**
	 * 页面跳转有数据
	 */
	@Override
	public final void startWithMessage(Class jclass, String title,
			String message, int iType) {
		// message travels under the key "context", title under "title".
		LoadingHelper.dismiss();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("context", message);
		// iType carries the code passed in, such as -98 or -100 from handleCode.
		bundle.putInt("iType", iType);
		intent.putExtras(bundle);
		intent.setClass(this, jclass);
		startActivity(intent);
		finish();
		instance = null;

	}
	
	   /**
	    * index is a position in getTitles. For 4 and 5 the query is sent after the next
	    * screen is started.
	    */
	   protected final void handleMenuItem(int index)
	    {

	      switch (index)
	      {
	      // 查资金: opens the funds screen as type 5, then calls queryLogin.
	      case 5:
	    	    startWithType(JTradeFunds.class, 5);
	     		tradeHelper.queryLogin();
	        break;
	      // 交易设置: opens the setup screen as type 8.
	      case 1:
	  	    startWithType(JTradeSetUp.class, 8);
	        break;
	      // 银期转账: opens the transferring screen as type 6.
	      case 2:
		    startWithType(JTradeTransferring.class, 6);
	        break;
	      // 查成交: opens the table screen as type 3, then sends queryDeals.
	      case 4:
		    startWithType(ListViewTable.class, 3);
			tradeHelper.queryDeals();
	        break;
	      // 退出交易: clears the session like code 34849, also resets the core TradeSession, then
	      // finishes without opening another screen and without clearing instance.
	      case 6:
	 			JMarketView.instance.tradeSession.extraRows = null;
	 			JMarketView.instance.tradeSession.loggedIn = false;
	 			com.brilaria.core.TradeSession.instance.resetState();
	 			tradeHelper.connection.disconnect();
	 			AppConfig.sessionValid = false;
	 			tradeHelper.loggedIn = false;
	 			finish();
	        break;
	     // 风险提示: shows the risk notice with one 确定 button handled by QueryDialogClickListener; the
	     // screen stays open.
	     case 0:
		      DialogInterface.OnClickListener okListener = new QueryDialogClickListener(this);
		        Dialog dialog = new AlertDialog.Builder(instance).setTitle("风险提示").setMessage(AppConfig.getRiskNotice()).create();
		        ((AlertDialog)dialog).setButton2("确定", okListener);
		        dialog.show();	    	 
	 			break;
		    // Index 3, 转账流水, is this screen's own entry and falls here, as does any other index,
		    // doing nothing.
		    default:
	        break;
	      }
		}

	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
		setContentView(R.layout.layout_tradetran);

		initScreenMetrics();
		initViews();

		if (this.loaded) {
			rows = buildRows();
			tranList.setAdapter(new TranTableAdapter(this, this));
			updateTitle();
		}
		if (this.pending)
			fillTextViews(this.pendingData);
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.layout_tradetran);
		
		initScreenMetrics();

		instance = this;
		setTitle(this.title);
		initViews();
		// Both branches post 86; only a null extraRows also resets resultCount to 0.
		if (JMarketView.instance.tradeSession.extraRows == null) {
			UiMessage.post(86);
			JMarketView.instance.tradeSession.resultCount = 0;
		} else {
			UiMessage.post(86);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu paramMenu) {
		// The popup is rebuilt and one placeholder item is added, so the options menu exists and
		// onMenuOpened is reached.
		initMenu();
		this.menuAdapter.notifyDataSetChanged();
		paramMenu.add("menu");
		return super.onCreateOptionsMenu(paramMenu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back finishes this screen, opens the order screen and consumes the key; other keys go
		 // to the superclass.
		 if (KeyEvent.KEYCODE_BACK==keyCode) { 		
		
			finish();
			launchActivity(JTradeOrder.class);
	        return true; 
		}
		return super.onKeyDown(keyCode, event);
	}
	

	/**
	 * Returns false, so the system options menu stays hidden. The popup shows bottom-left, offset
	 * by ScreenMetrics.topMargin.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// initMenu makes a new PopupWindow, so menu is not null here and is not yet showing, and
		// the show branch is the one taken.
		initMenu();
		this.menuAdapter.notifyDataSetChanged();
		if (this.menu != null) {
			if (this.menu.isShowing()) {
				this.menu.dismiss();
			} else {
				this.menu.showAtLocation((View) findViewById(R.id.HorizontalScrollView01), Gravity.BOTTOM | Gravity.LEFT, 0,
						ScreenMetrics.topMargin);
			}
		}
		return false;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
