/*
 * Holds the app's general settings in memory and copies them to and from one private
 * SharedPreferences file whose name the constructor sets. load reads every stored key into the
 * fields and uses a default for any key never written. It also copies some values into shared
 * globals: the HTTP timer and multi-server flag in AppConfig, a proxy address, and the drawer
 * margin in ScreenMetrics. save writes the fields back with a synchronous commit and reads the
 * margin from ScreenMetrics again. So load must run before anything reads those globals, and save
 * must run after changes that have to survive a restart.
 */
package com.brilaria.core;

import android.content.SharedPreferences;

import com.common.AppConfig;
import com.zenretor.appview.ScreenMetrics;

public final class AppSettings {
	private AppState owner;
	private String cfg = "";
	public boolean passwordChangeRequired = false;
	public int connectionMode = 0;
	public int saveType = 0;
	public int serverSelected = 0;
	public int noticeFlag = 0;
	public int showGoUp = 0;
	public String version = "";
	public int saveSelClient = 0;
	public int buttonCheck = 0;
	public int enterType = 0;
	public int autoLogin = 0;
	private int httpTimer = 30;
	private int loadOperation = 0;
	private int operationType = 0;
	private int rowHeight = 0;
	private int authServer = 0;
	public int firstRun = 0;
	public int firstCrash = 0;
	private String notice = "";
	private int maxConNumber = 0;
	private int firstTime = 0;
	public int startupMode = 0;
	public int startupCode = 0;
	public int marketCount = 0;
	public String startupName = "";
	public int oldHqServer = 0;
	public int infoHint = 0;
	public int warnHint = 0;
	public int pushSwitch = 0;
	public int startupSub = 0;
	public int isFirstLogin = 0;
	private String reserved = "";
	public int lastNt = 0;
	public int fontSize = 0;
	public int pendingExit = 0;
	public int versionMatched = 0;
	public int versionCounter = 0;
	public int taxValue = 0;
	public int messageRead = 0;

	public AppSettings(AppState mainApp) {
		this.owner = mainApp;
		// If this file name changes, load starts from defaults and earlier saves stay behind in
		// the old file.
		this.cfg = "market129";
	}

	public final void load() {
		// Mode 0 is Context.MODE_PRIVATE; when the file is missing, every read below returns its
		// default.
		SharedPreferences sp = owner.context.getSharedPreferences(cfg, 0);

		this.firstTime = sp.getInt("firsttime", 0);
		this.connectionMode = sp.getInt("CmCon", 0);
		this.saveType = sp.getInt("SaveType", 0);
		this.serverSelected = sp.getInt("SerSel", 0);
		this.noticeFlag = sp.getInt("Notice", 0);
		this.showGoUp = sp.getInt("showGoUp", 0);
		this.version = sp.getString("strVer", "");
		this.saveSelClient = sp.getInt("SaveSelClient", 0);
		this.enterType = sp.getInt("SaveEnterType", 0);
		this.fontSize = sp.getInt("SavaFont", 0);
		// Unlike most keys, this one defaults to 1, so auto-login stays on until a 0 has been
		// saved.
		this.autoLogin = sp.getInt("SaveAuto", 1);
		this.httpTimer = sp.getInt("HttpTimer", 30);
		this.loadOperation = sp.getInt("LoadOpertion", 0);
		this.operationType = sp.getInt("OperationType", 0);
		// Key strings are kept exactly as spelled, including the unusual ones, because each must
		// match its key in save or the saved value is never read back.
		this.rowHeight = sp.getInt("RowHeihg", 0);
		this.authServer = sp.getInt("AuthServer", 0);
		AppConfig.httpTimer = this.httpTimer;
		// Only a stored value of 1 turns on multi-server mode; 0, 2 or any other value leaves it
		// false.
		AppConfig.multiServerMode = this.serverSelected == 1;
		this.firstRun = sp.getInt("FirstRun", 0);
		this.firstCrash = sp.getInt("FirstCrash", 0);
		this.notice = sp.getString("notice", "");
		this.maxConNumber = sp.getInt("MaxConNumber", 0);
		this.buttonCheck = sp.getInt("ButtonCheck", 0);
		this.startupMode = sp.getInt("SaveCurView", 0);
		this.startupCode = sp.getInt("SaveCurCode", 0);
		this.startupName = sp.getString("currentTitle", "默认");
		this.oldHqServer = sp.getInt("iOldHQServer", 0);
		this.passwordChangeRequired = sp.getBoolean("rmsBChangePW",
				false);

		this.infoHint = sp.getInt("rmsIntInfoHint", 1);
		this.warnHint = sp.getInt("rmsIntWarnHint", 1);
		this.pushSwitch = sp.getInt("rmsIntPushSwitch", 1);

		this.startupSub = sp.getInt("m_saveZhuli", 0);
		this.taxValue = sp.getInt("TaxValue", 0);
		this.isFirstLogin = sp.getInt("m_isFirstLogin", 0);
		this.lastNt = sp.getInt("iLastNT", 0);

		// Only operation type 2 sets the proxy; any other type leaves AppConfig.proxyAddress as it
		// already was.
		if (this.operationType == 2) {
			AppConfig.proxyAddress = "10.0.0.200";
		}

		// The drawer margin is stored in this file but kept in ScreenMetrics, which save reads
		// again, so both methods must use the same key.
		ScreenMetrics.leftMargin = sp.getInt("landdrawerheight", 0);
	}

	public final void save() {
		SharedPreferences sp = owner.context.getSharedPreferences(cfg, 0);
		SharedPreferences.Editor et = sp.edit();
		et.putInt("firsttime", firstTime);
		et.putInt("CmCon", connectionMode);
		et.putInt("SaveType", saveType);

		et.putInt("SerSel", serverSelected);
		et.putInt("Notice", noticeFlag);

		et.putInt("showGoUp", showGoUp);

		et.putString("strVer", version);
		et.putInt("SaveSelClient", saveSelClient);
		et.putInt("SaveEnterType", enterType);
		et.putInt("SavaFont", fontSize);
		et.putInt("SaveAuto", autoLogin);
		et.putInt("HttpTimer", httpTimer);
		et.putInt("LoadOpertion", loadOperation);
		et.putInt("OperationType", operationType);
		et.putInt("RowHeihg", rowHeight);
		et.putInt("AuthServer", authServer);
		et.putInt("FirstRun", firstRun);
		et.putInt("FirstCrash", firstCrash);
		et.putString("notice", notice);
		et.putInt("MaxConNumber", maxConNumber);
		et.putInt("landdrawerheight", ScreenMetrics.leftMargin);
		et.putInt("ButtonCheck", buttonCheck);
		et.putInt("SaveCurView", startupMode);
		et.putInt("SaveCurCode", startupCode);
		et.putString("currentTitle", startupName);
		et.putInt("iOldHQServer", oldHqServer);
		et.putBoolean("rmsBChangePW", passwordChangeRequired);

		et.putInt("rmsIntInfoHint", infoHint);
		et.putInt("rmsIntWarnHint", warnHint);
		et.putInt("rmsIntPushSwitch", pushSwitch);
		et.putInt("m_saveZhuli", startupSub);
		et.putInt("TaxValue", taxValue);
		et.putInt("m_isFirstLogin", isFirstLogin);
		et.putInt("iLastNT", lastNt);

		// commit writes on the calling thread; its boolean result is ignored, so a failed write
		// goes unreported.
		et.commit();
	}
}
