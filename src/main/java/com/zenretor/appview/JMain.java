/*
 * Drives the login screen of a quote and trading client. It builds a portrait or landscape layout,
 * restores saved credentials and settings from the shared AppState, and on login picks servers
 * from a bundled XML list and passes name, password and addresses to a TradeSession. Progress
 * arrives as integer codes in handleCode, which switches between the login form, the "logging in"
 * panel and a server picker. On success it stores screen measurements and opens the market view. A
 * configuration change rebuilds the layout and carries the form state across; the back key either
 * returns from the progress or picker panel to the form or asks to exit.
 */
package com.zenretor.appview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;

import com.brilaria.plan.model.PlanAdjuster;
import com.brilaria.plan.model.XmlDataBuilder;
import com.brilaria.core.AppState;
import com.brilaria.core.TradeSession;
import com.view.android.jingwangantaixianhuo.R;
import com.lorsaren.market.JMarketView;
import com.lorsaren.system.JHqLoginSetup;
import com.lorsaren.system.JProductAbout;
import com.common.AppConfig;
import com.common.CodeUtil;
import com.common.DialogUtil;
import com.common.ServerEntry;
import com.common.StockEntry;
import com.common.ServerXmlHandler;
import com.common.StockComparator;
import com.common.TextUtil;
import com.logging.ErrorLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Shared screen geometry lives in the static ScreenMetrics fields, which bindViews and
 * measureScreen fill and which are saved after a successful login.
 */
public class JMain extends ActivityInterface{
	
	
	public static boolean exitRequested = false;
	/**
	 * Set to the current activity in initApp, so other code can reach the live login screen.
	 */
	public static JMain instance;
	public static String appVersion = "";
	public static String appName;
	TextView tvLogining;
	private TextView tvMessage;
	EditText loginName;
	EditText loginPwd;
	ImageView contentFrame;
	CheckBox cbAutoSave;
	CheckBox cbNoHint;
	CheckBox cbAutoLogin;
	private static final String ACTION_SMS_SEND = "ACTION_SMS_SEND";
	private static final String ACTION_SMS_DELIVERY = "ACTION_SMS_DELIVERY";
	private Button btnLogin;
	private Button btnAbout;
	private Button btnSelectBest;
	Button btnCancel;
	private Button btnRegister;
	PopupWindow menuPopup;
	private View menuView;
	private LayoutInflater inflater;
	private GridView menuGrid;
	/**
	 * Raw entries parsed from R.raw.ipport by loadServerConfig; the same list is also published as
	 * AppConfig.serverList.
	 */
	private ArrayList serverList;
	/**
	 * These six push-message extras are copied from the launch intent in onCreate and forwarded
	 * unchanged to the market view after login.
	 */
	private String startFlag;
	private String infoId;
	private String infoType;
	private String createTime;
	private String titles;
	private String content;
	/**
	 * Created in initApp only if absent, so a layout rebuild on rotation reuses the same session
	 * and its connections.
	 */
	public TradeSession quoteService = null;

	private ArrayAdapter serverAdapter = null;
	private ImageView drawerHeightView;

	AppState appState = null;
	TableLayout loginTable;
	TableLayout loggingInLayout;
	TextView tvLoginingName;
	TableLayout serverSelectLayout;
	private ListView serverListView;
	/**
	 * True while the server picker is the visible panel; onConfigurationChanged uses it to restore
	 * that panel and refill its list.
	 */
	boolean serverSelectMode = false;
	/**
	 * Result of loadServerConfig: true means the name or password was empty and nothing was
	 * started.
	 */
	boolean credentialsMissing;
	private Button btnSetup;
	boolean loginScreenShown;
	/**
	 * Set when back returns to the form, so a later rotation shows the form again.
	 */
	boolean returnedToLogin = false;
	/**
	 * Lets the authentication-failure dialog in handleCode appear only once; it is cleared there
	 * and set again by enableAutoLogin.
	 */
	boolean autoLoginAllowed = true;
	/**
	 * True once auto-login has started; it makes a successful login jump to the market view and
	 * keeps the progress panel visible across rotation.
	 */
	boolean openMarketAfterLogin;
	/**
	 * Cleared on every configuration change, so rebuilding the views never starts auto-login
	 * again.
	 */
	private boolean allowAutoLogin = true;

	/**
	 * Message text saved across rotation and written back into the inherited messageText.
	 */
	String pendingMessage = null;
	String savedLoginName = null;
	String savedLoginPwd = null;
	/**
	 * Last non-empty messageText seen by handleCode, shown again in tvMessage after a rotation.
	 */
	private String lastMessage = "";
	private boolean portWarningShown = false;
	boolean alertsEnabled = true;
	List stockEntries = null;
	StockEntry[] stocks = null;
	public List stockList = null;
	public boolean stockListLoaded = false;

	private MenuGridAdapter menuAdapter = new MenuGridAdapter(this, this);
	
	private SMSReceiver sendReceiver;
	private SMSReceiver deliveryReceiver;

	/**
	 * Non-cancelable dialog that shows the inherited messageText; handleCode uses it for codes 37
	 * and 85.
	 */
	private void showErrorDialog(Context context)
	{
		new AlertDialog.Builder(context).setIcon(null).setTitle(R.string.app_name).setMessage(messageText).setNegativeButton("确定", new ErrorDismissListener(this)).setCancelable(false).show();
	}
	

	/**
	 * Same dialog shape with text supplied by the caller; used for connection-failure notices.
	 */
	private void showMessageDialog(Context context, String text)
	{
		new AlertDialog.Builder(context).setIcon(null).setTitle(R.string.app_name).setMessage(text).setNegativeButton("确定", new MessageDismissListener(this)).setCancelable(false).create().show();
	}

	/*
	 * 读取股票列表并排序
	 */
	static void loadStockList(JMain main)
	{
		// A parse error is swallowed, which leaves whatever entries were read before the failure.
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try
		{
			XMLReader xr = spf.newSAXParser().getXMLReader();
			main.stockEntries = new ArrayList();
			xr.setContentHandler(new ServerXmlHandler(main.stockEntries));
			xr.parse(new InputSource(main.getResources().openRawResource(R.raw.stud)));
		}
		catch (Exception e)
		{
		}
		// Each parsed entry becomes a StockEntry keyed on address followed by name. For example,
		// address "A" and name "B" give the key "AB", from which the code, the short code and the
		// character table are derived.
		main.stocks = new StockEntry[main.stockEntries.size()];
		for (int i = 0; i < main.stockEntries.size(); i++)
		{
			ServerEntry entry = (ServerEntry) main.stockEntries.get(i);
			String entryType = entry.getType().trim();
			String key = entry.getAddress().trim() + entry.getName().trim();
			String code = CodeUtil.toCode(TextUtil.normalize(key));
			char[][] charTable = CodeUtil.toCharTable(key);
			String shortCode = CodeUtil.toShortCode(key);
			main.stocks[i] = new StockEntry(entryType, entry.getName().trim(), entry.getAddress().trim(), code, shortCode, charTable);
		}
		// Sorting happens before wrapping. Arrays.asList returns a fixed-size list backed by the
		// sorted array, so stockList and stocks share the same elements.
		Arrays.sort(main.stocks, new StockComparator());
		main.stockList = Arrays.asList(main.stocks);
	}

	/*
	 * 隐藏当前焦点的输入法
	 */
	static void hideCurrentInput(JMain main)
	{
		// getCurrentFocus returns null when no view has focus; the resulting exception is caught
		// and only printed.
		try
		{
			((InputMethodManager)main.getSystemService("input_method")).hideSoftInputFromWindow(main.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	static String[] getMenuTitles()
	{
		// The order matches getMenuIcons and the index cases in onMenuItemSelected: 0 settings, 1
		// about, 2 help, 3 exit.
		return new String[] { "设置", "关于", "帮助", "退出登录" };
	}

	/*
	 * 计算状态栏和标题栏高度
	 */
	static void measureScreen(JMain main)
	{
		// The visible display frame excludes the status bar. A frame top of 0 means the bar is not
		// above the content, so its height is taken from the gap at the bottom instead.
		Rect rect = new Rect();
		Window window = main.getWindow();
		main.contentFrame.getWindowVisibleDisplayFrame(rect);
		DisplayMetrics metrics = new DisplayMetrics();
		main.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (rect.top == 0)
		{
			ScreenMetrics.statusBarAtBottom = 1;
			// Example: heightPixels 800 and a frame bottom of 752 give a 48-pixel bar, and those
			// 48 pixels are also added to the content view's top.
			ScreenMetrics.statusBarHeight = metrics.heightPixels - rect.bottom;
			ScreenMetrics.contentTop = window.findViewById(android.R.id.content).getTop() + metrics.heightPixels - rect.bottom;
		}
		else
		{
			ScreenMetrics.statusBarAtBottom = 0;
			// Example: a frame top of 25 and a content top of 75 give statusBarHeight 25 and,
			// below, titleBarHeight 75 - 25 = 50.
			ScreenMetrics.statusBarHeight = rect.top;
			ScreenMetrics.contentTop = window.findViewById(android.R.id.content).getTop();
		}
		ScreenMetrics.titleBarHeight = ScreenMetrics.contentTop - ScreenMetrics.statusBarHeight;
	}

	static int[] getMenuIcons()
	{
		return new int[] { R.drawable.icon_menu_netsetup, R.drawable.icon_menu_about, R.drawable.icon_menu_help, R.drawable.icon_menu_exit };
	}

	static void clearServerSelectMode(JMain main)
	{
		main.serverSelectMode = false;
	}

	/**
	 * Re-arms the one-time authentication-failure dialog in handleCode case 64.
	 */
	static void enableAutoLogin(JMain main)
	{
		main.autoLoginAllowed = true;
	}

	
	private void setupLayout()
	{
		// Orientation 1 is portrait and 2 is landscape. Both branches run the same steps with a
		// different layout, and any other value builds nothing.
		switch (getResources().getConfiguration().orientation)
		{
		case 1:
			setContentView(R.layout.layout_quotelogin);
			// The custom title layout is installed right after setContentView and relies on the
			// custom-title feature that onCreate requests before this point.
			getWindow().setFeatureInt(7, R.layout.layout_customtitle);
			showLoading();
			// initApp must run before bindViews, because bindViews reads appState and its
			// settings.
			initApp();
			bindViews();
			break;
		case 2:
			setContentView(R.layout.layout_land_quotelogin);
			getWindow().setFeatureInt(7, R.layout.layout_customtitle);
			showLoading();
			initApp();
			bindViews();
			break;
		}
	}
/*
 *隐藏输入法
 */
	final void hideKeyboard()
	{
		((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(this.loginName.getWindowToken(), 0);
		((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(this.loginPwd.getWindowToken(), 0);
	}
	/*
	 * 初始化操作
	 */
	private void initApp()
	{
		 instance = this;
		 AppConfig.startupCode = 16;
		AppConfig.attach(this);
		// A pending-exit flag left in settings is cleared and saved before the process is killed,
		// so the next launch starts normally.
		if (AppConfig.getState().settings.pendingExit == 1)
		{
			AppConfig.getState().settings.pendingExit = 0;
			AppConfig.getState().settings.save();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
		this.appState = AppConfig.getState();//获取应用得状态对象
		// Settings are reloaded from storage on every layout build, including after rotation.
		appState.settings.load();
		// buttonCheck 0 keeps hints on; handleCode case 36 writes this value from the no-hint
		// checkbox.
		if (appState.settings.buttonCheck == 0)
			AppConfig.showHint = true;
		else
			AppConfig.showHint = false;
		
		if (this.quoteService == null)
			this.quoteService = new TradeSession();
		
		this.quoteService.setContext(this);
		
		appVersion = getResources().getString(R.string.app_version);
		// versionMatched 0 marks the first start of a new app version; bindViews then blocks
		// auto-login and resets per-version state.
		if (!appState.settings.version.equals(appVersion))
			appState.settings.versionMatched = 0;
		else
			appState.settings.versionMatched = 1;
		AppConfig.appName = getResources().getString(R.string.app_name);
		AppConfig.appVersion = getString(R.string.app_version);
	}
	
 
	private void bindViews()
	{
		this.loginScreenShown = true;
		this.loggingInLayout = ((TableLayout)findViewById(R.id.layout_logining));
		this.loginTable = ((TableLayout)findViewById(R.id.layout_logintable));
		this.serverSelectLayout = ((TableLayout)findViewById(R.id.layout_selectsever));
		this.tvLogining = ((TextView)findViewById(R.id.tvlogining));
		this.tvMessage = ((TextView)findViewById(R.id.tv_message));
		this.tvLoginingName = ((TextView)findViewById(R.id.tv_loginingname));
		this.btnAbout = ((Button)findViewById(R.id.btnabout));
		this.btnSetup = ((Button)findViewById(R.id.btnsetup));
		this.btnLogin = ((Button)findViewById(R.id.btnLogin));
		this.btnCancel = ((Button)findViewById(R.id.btn_cancel));
		this.btnSelectBest = ((Button)findViewById(R.id.btn_selectbest));
		this.btnSetup = ((Button)findViewById(R.id.btnsetup));
		this.drawerHeightView = ((ImageView)findViewById(R.id.getdrawerheight));
		this.loginName = ((EditText)findViewById(R.id.loginName));
		this.loginPwd = ((EditText)findViewById(R.id.loginPwd));
		// The fields are filled from stored credentials first; any values saved by an earlier
		// build override them below.
		this.loginName.setText(this.appState.loginCredentials.userId);
		this.loginPwd.setText(this.appState.loginCredentials.userPw);
		this.btnRegister = ((Button)findViewById(R.id.regeist));
		if (getString(R.string.openregister).equals("0"))
			this.btnRegister.setVisibility(View.GONE);
		this.contentFrame = ((ImageView)findViewById(R.id.ImageView01));
		// Posted with post, so the runnable executes after this view has been laid out.
		this.contentFrame.post(new ContentFrameRunnable(this));
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ScreenMetrics.screenWidth = metrics.widthPixels;
		ScreenMetrics.screenHeight = metrics.heightPixels;
		this.serverListView = ((ListView)findViewById(R.id.lv_selectsever));
		this.cbAutoSave = ((CheckBox)findViewById(R.id.cb_autosave));
		this.cbAutoLogin = ((CheckBox)findViewById(R.id.cb_autologin));
		if (this.appState.settings.autoLogin == 0)
			this.cbAutoLogin.setChecked(false);
		else
			this.cbAutoLogin.setChecked(true);
		this.cbNoHint = ((CheckBox)findViewById(R.id.cb_nothint));
		// saveType 0 means the password is remembered, so the box is checked. Otherwise the stored
		// credentials in appState are blanked, although the text fields already hold the values
		// set above.
		if (this.appState.settings.saveType == 0)
			this.cbAutoSave.setChecked(true);
		else
		{
			this.appState.loginCredentials.userId = "";
			this.appState.loginCredentials.userPw = "";
		}
		// The no-hint box starts unchecked only for an unchanged app version with hints enabled.
		if ((this.appState.settings.versionMatched == 1) && (AppConfig.showHint))
			this.cbNoHint.setChecked(false);
		else
			this.cbNoHint.setChecked(true);
		this.cbAutoSave.setOnCheckedChangeListener(new MainCheckOffListener(this));
		this.cbAutoLogin.setOnCheckedChangeListener(new MainCheckOnListener(this));
		this.loginName.setMaxWidth(this.loginPwd.getWidth());//长度
		if (this.savedLoginName != null)
			this.loginName.setText(this.savedLoginName);
		if (this.savedLoginPwd != null)
			this.loginPwd.setText(this.savedLoginPwd);
		((TextView)findViewById(R.id.loginLbl4)).setVisibility(View.GONE);
		// A required password change empties the password field, and it also blocks auto-login in
		// the condition below.
		if (this.appState.settings.passwordChangeRequired == true)
		{
			this.loginPwd.setText("");
			this.appState.settings.save();
		}
		// Auto-login needs the stored flag, an unchanged version, no rotation in progress and no
		// pending password change. loadServerConfig then configures the session, and if both
		// fields were filled the form is swapped for the progress panel; in handleCode, type 98
		// starts authentication.
		if ((this.appState.settings.autoLogin == 1) && (this.appState.settings.versionMatched == 1) && (this.allowAutoLogin) && (this.appState.settings.passwordChangeRequired == false))
		{
			this.savedLoginName = this.loginName.getText().toString();
			this.savedLoginPwd = this.loginPwd.getText().toString();
			this.tvLoginingName.setText(this.savedLoginName);
			this.credentialsMissing = loadServerConfig();
			if (!this.credentialsMissing)
			{
				this.openMarketAfterLogin = true;
				this.loginTable.setVisibility(View.GONE);
				this.loggingInLayout.setVisibility(View.VISIBLE);
				UiMessage.show(98);
			}
		}
		// Cleared after use, so the forced password reset happens only once.
		this.appState.settings.passwordChangeRequired = false;
		int i;
		// On the first start of a new version the version is marked as seen and the counter reset.
		// A one-time dialog also appears when the screen's shorter side is at least 600 pixels and
		// the density is at most 1.5.
		if (this.appState.settings.versionMatched == 0)
		{
			this.appState.settings.versionMatched = 1;
			this.appState.settings.versionCounter = 0;
			i = ScreenMetrics.screenWidth;
			if (i > ScreenMetrics.screenHeight)
				i = ScreenMetrics.screenHeight;
			if ((i >= 600) && (ScreenMetrics.density <= 1.5D) && (!this.portWarningShown))
			{
				this.portWarningShown = true;
				DialogUtil.show(this, getResources().getString(R.string.app_name));
			}
		}
		// Example: a 480 x 800 screen gives a column unit of 480 / 10 = 48.
		i = (ScreenMetrics.screenHeight < ScreenMetrics.screenWidth ? ScreenMetrics.screenHeight : ScreenMetrics.screenWidth) / 10;
		ScreenMetrics.columnUnit = i;
		this.loginName.setOnTouchListener(new LoginNameTouchListener(this));
		this.loginPwd.setOnTouchListener(new PasswordTouchListener(this));
		this.btnLogin.setOnClickListener(new MainStartClickListener(this));
		this.btnCancel.setOnClickListener(new MainResetClickListener(this));
		this.btnSelectBest.setOnClickListener(new SelectBestClickListener(this));
		this.btnSetup.setOnClickListener(new SetupClickListener(this));
		this.btnAbout.setOnClickListener(new AboutClickListener(this));
		this.btnRegister.setOnClickListener(new MainSendClickListener(this));
		
	}
	
	/**
	 * Shows a confirmation dialog; the attached listeners decide whether the app exits.
	 */
	private void confirmExit()
	{
		
		UiMessage.show(87);
		new AlertDialog.Builder(this).setIcon(null).setTitle(R.string.app_name).setMessage("您确定退出吗？").setNegativeButton("取消", new ExitCancelListener(this)).setPositiveButton("确定", new ExitConfirmListener(this)).show();
	}
	/**
	 *exit
	 */
	public final void exitApp()
	{
		// Runs onDestroy to unregister the receivers, finishes the activity, then kills the
		// process so no static state survives.
		onDestroy();
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Builds a fresh popup and grid each time it is called, from both onCreateOptionsMenu and
	 * onMenuOpened.
	 */
	private void initMenu()
	{
		this.inflater = ((LayoutInflater)getSystemService("layout_inflater"));
		this.menuView = this.inflater.inflate(R.layout.layout_menu, null);
		this.menuPopup = new PopupWindow(this.menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.more_halfbg));
		// Focusable, so the popup receives key events, which MenuKeyListener handles.
		this.menuPopup.setFocusable(true);
		this.menuGrid = ((GridView)this.menuView.findViewById(R.id.menuGridChange));
		this.menuGrid.setAdapter(this.menuAdapter);
		this.menuGrid.setOnKeyListener(new MenuKeyListener(this));
		this.menuGrid.setOnItemClickListener(new MenuItemClickListener(this));
	}
	
	final boolean loadServerConfig()
	{
		String userName = loginName.getText().toString();
		String password = loginPwd.getText().toString();
		// An empty name or password shows a message and returns true without touching settings or
		// the session.
		if ((userName.equals("")) || (password.equals("")))
		{
			UiMessage.show("用户名或密码不能为空！");
			return true;
		}
		SAXParserFactory spf=SAXParserFactory.newInstance();
		try
		{
			SAXParser parser = spf.newSAXParser();
			XMLReader xr = parser.getXMLReader();
			serverList=new ArrayList();
			ServerXmlHandler handler = new ServerXmlHandler(serverList);
			xr.setContentHandler(handler);
			// Parse errors are swallowed; the server list then holds only what was read before the
			// failure.
			xr.parse(new InputSource(getResources().openRawResource(R.raw.ipport)));
		}
		catch (Exception e)
		{
			
		}
		AppConfig.serverList = serverList;
		ArrayList typeOneServers=new ArrayList();
		ArrayList typeThreeServers=new ArrayList();
		ArrayList typeTwoServers=new ArrayList();
		ArrayList backupServers=new ArrayList();
		// Entries are grouped by their type string: types 1, 2 and 3 are candidates, type 4
		// entries are backups, and any other type is ignored.
		for (int k = 0; k < serverList.size(); k++){
			 ServerEntry entry = (ServerEntry)serverList.get(k);
			 if (entry.getType().equals("1")) typeOneServers.add(entry);
			 else if (entry.getType().equals("2")) typeTwoServers.add(entry);
			 else if (entry.getType().equals("3")) typeThreeServers.add(entry);
			 else if (entry.getType().equals("4")) backupServers.add(entry);
			 }
		
		ArrayList chosenServers = new ArrayList();
		Random rand = new Random();
		
		// One random entry is picked from each non-empty group, in the order type 1, type 2, type
		// 3. For example, three type-1 entries give nextInt(3), an index from 0 to 2, so
		// chosenServers holds at most three servers.
		if(typeOneServers.size() != 0)
			chosenServers.add(typeOneServers.get(rand.nextInt(typeOneServers.size())));	
			if(typeTwoServers.size() != 0)
				chosenServers.add(typeTwoServers.get(rand.nextInt(typeTwoServers.size())));	
		
		if(typeThreeServers.size() != 0){
			int i = rand.nextInt(typeThreeServers.size());
			System.out.println(	typeThreeServers.size() + "+++++++++++++++" +i);
			chosenServers.add(typeThreeServers.get(i));
		}
		// The parallel name, address and port arrays keep the chosen order, so index 0 holds the
		// type-1 pick whenever one exists.
		ServerEntry[] chosenEntries = (ServerEntry[]) chosenServers.toArray(new ServerEntry[chosenServers.size()]);
		String[] serverName = new String[chosenEntries.length];
		String[] serverAddress = new String[chosenEntries.length];
		String[] serverPort = new String[chosenEntries.length];
		for (int i = 0; i < serverName.length; i++)
		{
			serverName[i] = chosenEntries[i].getName();
			serverAddress[i] = chosenEntries[i].getAddress();
			serverPort[i] = chosenEntries[i].getPort();
		}
		String[] backupNames;
		String[] backupAddresses;
		String[] backupPorts;
		// Every type-4 entry is kept as a backup, in file order; when there are none, the three
		// backup arrays are null.
		if (backupServers.size() != 0)
		{
			backupNames = new String[backupServers.size()];
			backupAddresses = new String[backupServers.size()];
			backupPorts = new String[backupServers.size()];
			for (int j = 0; j < backupNames.length; j++)
			{
				backupNames[j] = ((ServerEntry)backupServers.get(j)).getName();
				backupAddresses[j] = ((ServerEntry)backupServers.get(j)).getAddress();
				backupPorts[j] = ((ServerEntry)backupServers.get(j)).getPort();
			}
		}
		else
		{
			backupAddresses = null;
			backupNames = null;
			backupPorts = null;
		}
		CheckBox cbsave = (CheckBox)findViewById(R.id.cb_autosave);
		CheckBox cbautologin = (CheckBox)findViewById(R.id.cb_autologin);
		AppConfig.serverNames = serverName;//名称
		AppConfig.serverAddresses = serverAddress;//地址
		AppConfig.backupNames = backupNames;//名称
		AppConfig.backupAddresses = backupAddresses;//地址
		AppConfig.backupPorts = backupPorts;
		// The first chosen address becomes both the current address and the first address.
		AppConfig.currentAddress = serverAddress[0];//第一个地址
		AppConfig.firstAddress = serverAddress[0];
		AppConfig.serverPorts = serverPort;//端口
		//是否记住密码
		int localcbnosave = cbsave.isChecked() ? 0 : 1;
		//是否自动登录
		int localcbautologin = cbautologin.isChecked() ? 1 : 0;
		// Stored credentials are reloaded, so the comparison below sees the last saved user.
		appState.loginCredentials.loadCredentials();
		// sameUser is false only when a different, non-empty name was stored; an empty stored name
		// counts as the same user.
		if ((!appState.loginCredentials.userId.equals(userName)) && (!appState.loginCredentials.userId.equals("")))
		    AppConfig.sameUser = false;
	    else
		    AppConfig.sameUser = true;
		// localcbnosave is 0 when the save box is checked, and then the password is stored.
		// Otherwise only the name is kept and the stored password becomes empty.
		if (localcbnosave == 0)
		{
			appState.loginCredentials.userId = userName;
			appState.loginCredentials.userPw = password;
			appState.settings.saveType = localcbnosave;
			appState.settings.autoLogin = localcbautologin;
		}
		else
		{
			appState.loginCredentials.userId = userName;
			appState.loginCredentials.userPw = "";
			appState.settings.saveType = localcbnosave;
			appState.settings.autoLogin = localcbautologin;
		}
		// The session gets the typed password even when it is not saved.
		quoteService.accountName = userName;
		quoteService.password = password;
		appState.settings.save();
		// false tells the caller that both fields were filled and the session is configured.
		return false;	
	}

	private void showServerList()
	{
		// List rows follow the order of quoteService.orderedServers, so a row position maps to the
		// same index there.
		int size = quoteService.orderedServers.length;
		serverAdapter = new ArrayAdapter(this, R.layout.quoteserverlist);
		int j=0;
		while (j < size)
		{
			serverAdapter.add("" + quoteService.orderedServers[j].name);
			j++;
		}
		serverListView.setAdapter(serverAdapter);
		// A cache color hint of 0 keeps the list background transparent while scrolling.
		serverListView.setCacheColorHint(0);
		serverListView.setOnItemClickListener(new MainListItemClickListener(this));
		// Rebinds cancel to the reset listener, undoing the clear listener that code 49 sets.
		btnCancel.setOnClickListener(new MainResetClickListener(this));
	}
	
	
	/**
	 * 根据type进行显示
	 */
	@Override
	public final void handleCode(int type)
	{
		// Any non-empty inherited messageText is remembered first, so it can be shown again after
		// rotation.
		if (!"".equals(messageText))
			lastMessage = messageText;
		switch (type)
		{
		default:
			break;
		case 884:
			  quoteService.scheduleRefresh2();
			  break;
		case 905:
			UiMessage.show(36);
			break;
		case 3://加载列表
			// In multi-server mode with the login screen built, the picker replaces the form and
			// progress panels. The picker flag, the select-best button and the list are set up in
			// every case.
			if ((AppConfig.multiServerMode) && (this.loginScreenShown == true))
			{
				this.loginTable.setVisibility(View.GONE);
				this.serverSelectLayout.setVisibility(View.VISIBLE);
				this.loggingInLayout.setVisibility(View.GONE);
				serverSelectMode=true;
			}
			this.serverSelectMode = true;
			this.btnSelectBest.setEnabled(true);
			showServerList();
			break;
		case 49://显示正在登录
			// While logging in, cancel uses the clear listener; showServerList puts the reset
			// listener back.
			this.btnCancel.setOnClickListener(new MainClearClickListener(this));
			this.tvLogining.setText(messageTitle);
			this.pendingMessage = messageText;
			break;
		case 36: //登录成功后置
			// Measurements are taken here, after the views have been laid out, then copied into
			// appState.screen and saved for later screens.
			ScreenMetrics.drawerBottom = this.drawerHeightView.getBottom();
			ScreenMetrics.buttonHeight = this.btnCancel.getHeight();
			this.tvMessage.setText("登录成功...");
			this.appState.settings.version = appVersion;
			// A checked no-hint box stores 1, which initApp turns into showHint false on the next
			// start.
			this.appState.settings.buttonCheck = !cbNoHint.isChecked() ? 0 : 1;
			this.appState.settings.save();
			this.appState.screen.bottomListHeight = ScreenMetrics.columnUnit;
			this.appState.screen.btnHeight = ScreenMetrics.buttonHeight;
			this.appState.screen.portDrawerHeight = ScreenMetrics.drawerBottom;
			this.appState.screen.contentViewHeight = ScreenMetrics.contentTop;
			this.appState.screen.padFlag = ScreenMetrics.statusBarAtBottom;
			this.appState.screen.screenHeight = ScreenMetrics.screenHeight;
			this.appState.screen.screenWidth = ScreenMetrics.screenWidth;
			this.appState.screen.statusBarHeight = ScreenMetrics.statusBarHeight;
			this.appState.screen.titleBarHeight = ScreenMetrics.titleBarHeight;
			this.appState.screen.screenDensity = ScreenMetrics.density;
			this.appState.screen.saveScreenLayout();
			if (AppConfig.getState().settings.taxValue > 0)
				this.quoteService.requestServerTime();
			// Only auto-login sets this flag. The market view then receives the push extras from
			// the launch intent, credentials are saved, and this activity finishes.
			if (this.openMarketAfterLogin)
			{
				this.quoteService.setProducts(this.quoteService.items);
				Intent jumpIntent = new Intent();
				Bundle jumpbundle = new Bundle();
				jumpbundle.putString("start_flag", startFlag);
				jumpbundle.putString("info_id", infoId);
				jumpbundle.putString("info_type", infoType);
				jumpbundle.putString("create_time", createTime);
				jumpbundle.putString("titles", titles);
				jumpbundle.putString("content", content);
                jumpIntent.putExtras(jumpbundle);
				jumpIntent.setClass(this, JMarketView.class);
				startActivity(jumpIntent);
				this.appState.loginCredentials.saveCredentials();
				// appState is nulled after the jump; onKeyDown checks for null before touching
				// settings.
				this.appState = null;
				finish();
			}
			break;
		case 81://行情服务器
			// alertsEnabled gates both connection-failure notices.
			if (this.alertsEnabled)
			{
				this.quoteService.quoteConnection.reportError();
				showMessageDialog(this, "行情服务器连接失败,可能原因：您网络不稳定。");
			}
			break;
		case 64://认证服务器
			// Both connections are marked closed and refreshed before any dialog, so this cleanup
			// runs even when the dialog is suppressed.
			AppConfig.getState().lastLogin.load();
			if (this.quoteService.authConnection.connection != null)
			{
				this.quoteService.authConnection.connection.open = false;
				this.quoteService.authConnection.refresh();
			}
			if (this.quoteService.quoteConnection.connection != null)
			{
				this.quoteService.quoteConnection.connection.open = false;
				this.quoteService.quoteConnection.refresh();
			}
			// Returning here skips the dialog. Because autoLoginAllowed is cleared below, a
			// repeated code 64 only cleans up until enableAutoLogin re-arms it.
			if ((!this.autoLoginAllowed) || (!this.alertsEnabled)){
				return;
			}
			this.quoteService.authConnection.disconnect();
			this.autoLoginAllowed = false;
			// With no stored authentication info only a notice is shown; otherwise the user may
			// retry with the last successful login.
			if (AppConfig.getState().lastLogin.authInfo == null)
				showMessageDialog(this, "认证服务器连接失败,可能原因：您网络不稳定或者手机设置不正确。");
			else
				new AlertDialog.Builder(this).setIcon(null).setTitle("系统提示").setMessage("网络原因未能连接上认证服务器，点击确定使用上次登录成功的信息登录。").setNegativeButton("取消", new ReconnectCancelListener(this)).setPositiveButton("确定", new ReconnectConfirmListener(this)).setCancelable(false).create().show();
			break;
		case 37:
		case 85:
			showErrorDialog(this);
			break;
		// Non-cancelable choice between exit and upgrade that shows the inherited messageText.
		case 2:
			new AlertDialog.Builder(this).setIcon(null)
					.setTitle(R.string.app_name).setMessage(messageText)
					.setNegativeButton("退出", new ExitClickListener(this))
					.setPositiveButton("升级", new UpgradeClickListener(this))
					.setCancelable(false).show();
			break;
		case 98:
			quoteService.authConnection.requestAuth();
			break;
		// Updates the message line and keeps the text so it can be restored after rotation.
		case 1365:
			this.tvMessage.setText(messageText);
			this.pendingMessage = messageText;
			break;
		}
	}

	@Override
	public final void updateView()
	{
	}

	@Override
	public final void resetView()
	{
	}

	@Override
	public void onConfigurationChanged(Configuration newconfig){
		  this.hideKeyboard();
		  this.pendingMessage = messageText;
		  String nameText = this.loginName.getText().toString();
		  String pwdText =this. loginPwd.getText().toString();
		  boolean noHint = this.cbNoHint.isChecked();
		  boolean autoSave = this.cbAutoSave.isChecked();
		  boolean autoLogin = this.cbAutoLogin.isChecked();
		  // Stops bindViews from starting auto-login again during the rebuild.
		  this.allowAutoLogin = false;

		  super.onConfigurationChanged(newconfig);
		  setupLayout();

		  // The checks run in order and later ones win, so server-select mode beats the progress
		  // panel, which beats the returned form.
		  if (this.returnedToLogin){
		    this.loginTable.setVisibility(View.VISIBLE);
		    this.serverSelectLayout.setVisibility(View.GONE);
		    this.loggingInLayout.setVisibility(View.GONE);
		  }
		  if (this.openMarketAfterLogin) {
		    this.loginTable.setVisibility(View.GONE);
		    this.serverSelectLayout.setVisibility(View.GONE);
		    this.loggingInLayout.setVisibility(View.VISIBLE);
		  }
		  if (this.serverSelectMode) {
		    this.loginTable.setVisibility(View.GONE);
		    this.serverSelectLayout.setVisibility(View.VISIBLE);
		    this.loggingInLayout.setVisibility(View.GONE);
		    showServerList();
		  }
		  this.loginName.setText(nameText);
		  this.loginPwd.setText(pwdText);
		  messageText = this.pendingMessage;
		  this.tvLogining.setText(messageTitle);
		  this.tvMessage.setText(this.lastMessage);
		  this.tvLoginingName.setText(this.savedLoginName);
		  this.cbNoHint.setChecked(noHint);
		  this.cbAutoSave.setChecked(autoSave);
		  this.cbAutoLogin.setChecked(autoLogin);
		}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The custom title feature is requested before setupLayout calls setContentView, as
		// Android requires.
		super.onCreate(savedInstanceState);
		// 使用自定义标题栏

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		//获取启动推送消息时传递的参数
		Bundle bundle = getIntent().getExtras();
		// Extras are stored before the layout is built, since an auto-login started there may
		// later forward them to the market view.
		if (bundle != null) {
			startFlag = bundle.getString("start_flag");
			infoId = bundle.getString("info_id");
			infoType = bundle.getString("info_type");
			createTime = bundle.getString("create_time");
			titles = bundle.getString("titles");
			content = bundle.getString("content");
		}
		setupLayout();
		getWindow().getDecorView().setOnTouchListener(new DecorTouchListener(this));
		appName =getString(R.string.app_name).toString();

		//推送消息服务器
		AppConfig.pushHost = getString(R.string.pushServiceIP);
		AppConfig.pushPort = getString(R.string.pushServicePort);
		try {
			ErrorLog.setLevel(1);
			ErrorLog.setLevel(2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The package name is prefixed to both static keys.
		AppConfig.secondPackageKey = getPackageName() + AppConfig.secondPackageKey;
		AppConfig.firstPackageKey = getPackageName() + AppConfig.firstPackageKey;

		//短信注册监听
		sendReceiver = new SMSReceiver(this);
		deliveryReceiver = new SMSReceiver(this);
		// The two receivers listen for the send and delivery actions and are unregistered in
		// onDestroy.
		registerReceiver(sendReceiver, new IntentFilter(ACTION_SMS_SEND));
		registerReceiver(deliveryReceiver, new IntentFilter(ACTION_SMS_DELIVERY));
		String tradeTimeXml = AppConfig.getState().serverState.getTradeTime();  
		
		// Without stored trade-time XML onCreate stops here; the rest only rebuilds
		// quoteService.bundles.
		if (( "".equals(tradeTimeXml) ) || (tradeTimeXml == null) )
			return;
		byte[] xmlByte = null;
		try {
			xmlByte = tradeTimeXml.getBytes("utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		XmlDataBuilder rw = new XmlDataBuilder();
		try {
			// A parse failure ends onCreate silently.
			rw.parse(xmlByte);
		} catch (Exception e) {
			return;
		}
		System.out.println("--------------------==============------------");
		int length = rw.symbolList.size();
		// bundles is replaced only when at least one entry was parsed, and each entry is cast to
		// PlanAdjuster in list order.
		if (length > 0)
			quoteService.bundles = new PlanAdjuster[length];
		for (int i = 0; i < length; i++)
			quoteService.bundles[i] = ((PlanAdjuster) rw.symbolList.get(i));
		TradeSession.adjustersToXml(quoteService.bundles);
	
	}
	
	/**
	 * create menu
	 * @param menu menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single placeholder item is added so the menu key has something to open; the visible
		// menu is the popup.
		initMenu();
		menuAdapter.notifyDataSetChanged();
		menu.add("menu");

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * click menu
	 * @param menu
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Toggles the popup at the bottom left, offset by the stored button height. Returning
		// false stops the system menu itself from opening.
		initMenu();
		menuAdapter.notifyDataSetChanged();
		if (menuPopup != null) {
			if (!menuPopup.isShowing()) {
				menuPopup.showAtLocation((View) findViewById(R.id.mainb),
						Gravity.LEFT | Gravity.BOTTOM, 0, ScreenMetrics.buttonHeight);
			} else {

				menuPopup.dismiss();
			}

		}

		return false;
	}

	/**
	* handle the menu
	* @param index 
	*/
	protected final void onMenuItemSelected(int index) {
		// Indexes follow getMenuTitles: 0 opens settings, 1 opens about, 2 opens a help page in
		// the browser, 3 asks to exit.
		switch (index) {
		case 0:
			//首选项
			Intent intentSetting = new Intent();
			intentSetting.setClass(this, JHqLoginSetup.class);
			startActivity(intentSetting);
			break;
		case 1:
			//关于产品
			Intent intentAbout = new Intent();
			intentAbout.setClass(this, JProductAbout.class);
			startActivity(intentAbout);
			break;
		case 2:
			//手机版
			Uri uri = Uri.parse("http://wap.example/Android.html");
			startActivity(new Intent(Intent.ACTION_VIEW,uri));
			
			break;
		case 3:
			//退出系统
			confirmExit();

			break;
		
		default:
			break;
		}
	}
	
	/**
	 * destory
	 */
	@Override
	public void onDestroy() {
		// Releases the state reference and the stock list, then unregisters both receivers
		// registered in onCreate.
		appState = null;
		super.onDestroy();
		stockList = null;
		unregisterReceiver(sendReceiver);
		unregisterReceiver(deliveryReceiver);

	}
	
	/**
	 * back key
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back with the form hidden closes and refreshes both connections, returns to the form,
		// clears the navigation flags and turns auto-login off. Back on the form saves the
		// auto-login box and asks to exit.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (loginTable.getVisibility() == View.GONE) {
				if (quoteService.authConnection.connection != null) {
					quoteService.authConnection.connection.open = false;
					quoteService.authConnection.refresh();
				}

				if (quoteService.quoteConnection.connection != null) {
					quoteService.quoteConnection.connection.open = false;
					quoteService.quoteConnection.refresh();
				}
				loginTable.setVisibility(View.VISIBLE);
				serverSelectLayout.setVisibility(View.GONE);
				loggingInLayout.setVisibility(android.view.View.GONE);
				openMarketAfterLogin = false;
				serverSelectMode = false;
				loginScreenShown = true;
				returnedToLogin = true;
				// After a successful login appState is null, so the key is reported unhandled and
				// nothing is saved.
				if ((appState == null) || (appState.settings == null)) {
					return handled;
				}
				appState.settings.autoLogin = 0;
				appState.settings.save();
				handled = true;
			} else {
				int autoLogin = cbAutoLogin.isChecked() ? 1 : 0;
				if ((appState == null) || (appState.settings == null)) {
					return handled;
				}
				appState.settings.autoLogin = autoLogin;
				appState.settings.save();
				//退出交易系统
				confirmExit();
				handled = true;
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
