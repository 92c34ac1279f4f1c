/*
 * Builds a trade-settings screen whose three list rows come from AppConfig: the first two are
 * two-choice options and the third is an integer lot count. onCreate copies the current config
 * into both pendingValues and originalValues and builds one map per row for a SimpleAdapter.
 * Tapping a row leads to showItemEditor, which opens a popup for that row; updateItem rewrites a
 * row map from a values array. saveSettings writes pendingValues back to AppConfig only when they
 * differ from the config as re-read at save time. handleCode reacts to session message codes by
 * showing dialogs or returning to the login screen.
 */
package com.lorsaren.trade;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.ActivityInterface;
import com.zenretor.appview.UiMessage;
import com.lorsaren.market.JMarketView;
import com.brilaria.link.TradeSession;
import com.common.AppConfig;
import com.common.DialogUtil;
import com.common.LoadingHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class JTradeSetUp extends ActivityInterface{
	
	/**
	 * Set to the most recently created screen in onCreate.
	 */
	private static JTradeSetUp instance = null;
	
	//定义需显示的数据
	String itemTitles[] = {"风险提示", "下单加入自选", "默认手数"};
	String itemExplains[] = {"是否显示风险提示", "是否将下单项加入自选", "设置交易的默认手数"};
	/**
	 * Only rows 0 and 1 have labels here, indexed first by row and then by the stored value, so
	 * those values must be 0 or 1; for example, a stored 1 for row 0 shows the second label. Row 2
	 * has no entry and is shown as a raw number.
	 */
	String itemOptions[][] = 	{{"显示", "不显示"},
								{"否", "是" }};
	
	/**
	 * Holds one HashMap per row, in the same order as itemTitles; the adapter reads these maps, so
	 * replacing an entry changes what that row shows.
	 */
	ArrayList itemList = null;
	HashMap currentItem = null;
	SimpleAdapter listAdapter = null;

	//事件对象
	private ListView settingsList;
	EditText handsEdit;
	TextView displayText;
	SeekBar handsSeekBar;
	
	private DisplayMetrics displayMetrics;

	/**
	 * Edited values, indexed like itemTitles; originalValues is refilled from AppConfig in
	 * saveSettings before the comparison.
	 */
	int pendingValues[] = null;
	int originalValues[] = null;

	/**
	 * Shorter side of the display in pixels; it sets popup widths and decides how showPopup places
	 * a popup.
	 */
	int screenSize;
	
	/**
	 * Passes the message under the "context" key and finishes this screen after starting the
	 * target, so back does not return here.
	 */
	@Override
	public final void startWithMessage(Class target, String title, String message, int type)
	{
		LoadingHelper.dismiss();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("context", message);
		bundle.putInt("iType", type);
		intent.putExtras(bundle);
		intent.setClass(this, target);
		startActivity(intent);
		finish();
	}
	
	@Override
	public final void handleCode(int messageCode)
	{
		// Codes not listed here are ignored, since there is no default branch; messageText is an
		// inherited field.
		switch (messageCode)
		{
		case 34848:
		{
			DialogUtil.showError(this);
		}
			break;
		case 34852:
		{
			AppConfig.sessionValid = false;
			DialogUtil.showConfirm(this, messageText);
		}
			break;
		case 34837:
		{
			AppConfig.sessionValid = false;
			startWithMessage(JTradeLogin.class, "", messageText, -100);
		}
			break;
		case 34849:
		{
			// tradeData is the same object as JMarketView.instance.tradeSession, because onCreate
			// assigns it from there; its state is reset and the connection dropped before the
			// login screen opens with type -98.
			JMarketView.instance.tradeSession.extraRows = null;
			JMarketView.instance.tradeSession.closed = false;
			tradeData.connection.disconnect();
			AppConfig.sessionValid = false;
			tradeData.loggedIn = false;
			startWithMessage(JTradeLogin.class, "", messageText, -98);
		}
			break;
		
		}
	}
	
	private TradeSession tradeData = null;
	
	
	/**
	 * The popup is focusable and gets a background drawable, which PopupWindow needs before it
	 * closes on outside touches or the back key.
	 */
	final PopupWindow showPopup(View layout, TextView atView, int screen)
	{
		PopupWindow popUp = null;
		popUp = new PopupWindow(layout, screen, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		
		popUp.setContentView(layout);
		popUp.setBackgroundDrawable(new BitmapDrawable());
		// The width doubles as the placement choice. With screenSize 720, a width of 180 drops the
		// popup below the row, while 540 centres it on the screen.
		if (screen == screenSize/4)
		{
			popUp.showAsDropDown(atView);
		}
		else
		{
			popUp.showAtLocation(atView, Gravity.CENTER, 0, 0);
		}
		return popUp;
	}
	
	// 用给定的设置值刷新列表中的一行
	static void updateItem(JTradeSetUp setUp, int index, int[] values)
	{
		// Replaces the row with a new map rather than editing the old one. It uses set, not add,
		// so itemList must already hold an entry at index, which onCreate provides. Row 2 stores
		// the number itself; the other rows store the option label.
		setUp.currentItem = new HashMap();
		setUp.currentItem.put("ItemTitle", setUp.itemTitles[index]);
		setUp.currentItem.put("ItemExplain", setUp.itemExplains[index]);
		
		if (index == 2)
		{
			setUp.currentItem.put("ItemText", values[index]);
		}
		else
		{
			setUp.currentItem.put("ItemText", setUp.itemOptions[index][values[index]]);
		}
		setUp.currentItem.put("ItemImage", R.drawable.arraw_right);
		setUp.itemList.set(index, setUp.currentItem);
	}
	
	// 弹出选项列表或手数编辑窗口
	static void showItemEditor(JTradeSetUp setUp, View view, int index)
	{
		// Remembers the tapped row's value view on the activity so the popup listeners can reach
		// it.
		setUp.displayText = (TextView)view.findViewById(R.id.dtview);
		switch (index)
		{
		case 0:
		case 1:
		{
			View layout = LayoutInflater.from(setUp.getApplicationContext()).inflate(R.layout.popwin, null);
			PopupWindow popUp = setUp.showPopup(layout, setUp.displayText, setUp.screenSize/4);
			ListView optionList = (ListView)layout.findViewById(R.id.viewba);
			ArrayList options = new ArrayList();
			// The fixed count of 2 matches the number of labels in each itemOptions row.
			for (int i = 0; i < 2; i++)
			{
				options.add(setUp.itemOptions[index][i]);
			}
			optionList.setAdapter(new ArrayAdapter(setUp, R.layout.innertext, options));
			optionList.setOnItemClickListener(new SetUpOptionClickListener(setUp, index, popUp));
		}
			break;
		case 2:
		{
			View layout = LayoutInflater.from(setUp.getApplicationContext()).inflate(R.layout.d_seekbar, null);
			PopupWindow popUp = setUp.showPopup(layout, setUp.displayText, setUp.screenSize*3/4);
			TextView valueText = setUp.displayText;
			setUp.handsSeekBar = (SeekBar)layout.findViewById(R.id.dskbar);
			setUp.handsEdit = (EditText)layout.findViewById(R.id.dedit);
			Button addBtn = (Button)layout.findViewById(R.id.addhands);
			Button decBtn = (Button)layout.findViewById(R.id.dechands);
			// The current lot count is read back from the row's text; Integer.parseInt throws if
			// that text is not an integer.
			String hands = valueText.getText().toString();
			setUp.handsEdit.setText(hands);
			setUp.handsSeekBar.setProgress(Integer.parseInt(hands));
			setUp.handsEdit.setOnClickListener(new SetUpClearListener(setUp));
			addBtn.setOnClickListener(new SetUpIncrementListener(setUp));
			decBtn.setOnClickListener(new SetUpDecrementListener(setUp));
			setUp.handsSeekBar.setOnSeekBarChangeListener(new SetUpSeekBarListener(setUp));
			((Button)layout.findViewById(R.id.dbtn_ok)).setOnClickListener(new SetUpConfirmListener(setUp, index, popUp));
			((Button)layout.findViewById(R.id.dbtn_cancel)).setOnClickListener(new SetUpPopupDismissListener(setUp, popUp));
		}
			break;
		default:
			break;
		}
	}
	
	// 保存修改过的设置，未修改时返回false
	static boolean saveSettings(JTradeSetUp setUp)
	{
		boolean saved = false;
		// Re-reads the config instead of trusting the snapshot from onCreate, so changes made
		// elsewhere since the screen opened still count. For example, pending {0,1,5} against
		// config {0,1,5} only shows a message and returns false.
		setUp.originalValues[0] = AppConfig.showRisk;
		setUp.originalValues[1] = AppConfig.getInstance().tradeSettings.tradeSel;
		setUp.originalValues[2] = AppConfig.getInstance().tradeSettings.entrustNumber;
		if (Arrays.equals(setUp.pendingValues, setUp.originalValues))
		{
			UiMessage.showText("未更改设置");
		}
		else
		{
			AppConfig.showRisk = setUp.pendingValues[0];
			AppConfig.getInstance().tradeSettings.tradeSel = setUp.pendingValues[1];
			AppConfig.getInstance().tradeSettings.entrustNumber = setUp.pendingValues[2];
			// Persists the new values, then copies the lot count as a string into the shared
			// session's displayQty.
			AppConfig.getInstance().tradeSettings.save();
			JMarketView.instance.tradeSession.displayQty = String.valueOf(AppConfig.getInstance().tradeSettings.entrustNumber);
			UiMessage.showText("保存成功");
			saved = true;
		}
		return saved;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.layout_tradesetup);

		
		setTitle("委托设置");

		// 取得数据
		tradeData = JMarketView.instance.tradeSession;

		// 获取屏幕宽高
		displayMetrics = new DisplayMetrics(); 
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Takes the smaller dimension; for example, a 1080×1920 display gives 1080.
		screenSize = (displayMetrics.widthPixels < displayMetrics.heightPixels) ? displayMetrics.widthPixels : displayMetrics.heightPixels;
		instance = this;
		AppConfig.lastPage = 14;

		//建立默认值数组
		pendingValues = new int[3];
		originalValues = new int[3];
		pendingValues[0] = AppConfig.showRisk;
		pendingValues[1] = AppConfig.getInstance().tradeSettings.tradeSel;
		pendingValues[2] = AppConfig.getInstance().tradeSettings.entrustNumber;
		originalValues[0] = AppConfig.showRisk;
		originalValues[1] = AppConfig.getInstance().tradeSettings.tradeSel;
		originalValues[2] = AppConfig.getInstance().tradeSettings.entrustNumber;

		//用当前设置值建立列表项
		itemList = new ArrayList();
		
		// Uses the same per-row logic as updateItem. SimpleAdapter shows the Integer in a TextView
		// as its string, and binds the int drawable id as an image resource.
		for (int i = 0;  i < itemTitles.length; i++)
		{
			// Aliases pendingValues without copying it.
			int defaultValues[] = pendingValues;
			currentItem = new HashMap();
			currentItem.put("ItemTitle", itemTitles[i]);
			currentItem.put("ItemExplain", itemExplains[i]);
			
			if (i == 2)
			{
				currentItem.put("ItemText", defaultValues[i]);
			}
			else
			{
				currentItem.put("ItemText", itemOptions[i][defaultValues[i]]);
			}
			currentItem.put("ItemImage", R.drawable.arraw_right);
			itemList.add(currentItem);
		}
		settingsList = (ListView)findViewById(R.id.m_dlstview);
		// Each key is bound to the view id in the same position of the second array.
		listAdapter = new SimpleAdapter(	this, 
										itemList, 
										R.layout.deal_list,
										new String[] {"ItemTitle", "ItemExplain", "ItemText", "ItemImage"}, 
										new int[] {R.id.dtitle, R.id.dinfo, R.id.dtview, R.id.dimgview});

		settingsList = (ListView)findViewById(R.id.m_dlstview);
		settingsList.setAdapter(listAdapter);
		// A zero cache color hint makes the list's scroll cache transparent instead of drawing a
		// solid colour while scrolling.
		settingsList.setCacheColorHint(0);
		
		OnItemClickListener itemClickListener = new SetUpItemClickListener(this);  
		settingsList.setOnItemClickListener( itemClickListener );
		
		Button saveBtn,backBtn;
		backBtn = (Button)findViewById(R.id.btnTradeSetUpBack);
		backBtn.setOnClickListener(new SetUpBackClickListener(this));
		saveBtn = (Button)findViewById(R.id.btnTradeSetUpSave);
		saveBtn.setOnClickListener(new SetUpSaveListener(this));
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back opens the order screen and closes this one; returning true consumes the key.
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			launchActivity(JTradeOrder.class);
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// handsEdit is only set once the lot editor has been opened, so the keyboard is hidden
		// only in that case.
		if (null != handsEdit)
		{
			handsEdit.clearFocus();
			InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(handsEdit.getWindowToken(), 0);
		}
		
		super.onConfigurationChanged(newConfig);
	}
}
