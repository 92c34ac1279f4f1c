/*
 * Holds process-wide settings as public static fields that any class reads and writes directly,
 * with no locking. The single AppState is created by init (or attach) from the application context
 * and returned by four equivalent getters, all null until init has run. The remaining static
 * methods build fixed notice and dialog texts.
 */
package com.common;

import android.content.Context;

import com.brilaria.core.AppState;

import java.util.List;

/**
 * Process-wide settings and flags, and the one AppState that holds the persisted stores.
 */
public final class AppConfig {
	public static final String DATABASE_NAME = "info.db";
	public static final String SAVE_ID_DATABASE_NAME = "saveid.db";

	/**
	 * Shared by every caller; replaced only when init sees a different application context.
	 */
	private static AppState state;
	/**
	 * The application context the current state was built from, compared by reference in init.
	 */
	private static Context appContext;

	public static String appName = "";
	public static String appVersion = "";
	public static String appPackage = "";
	public static String deviceId = "";
	public static String imei = "";
	public static String token = "";
	public static String firstPackageKey = "";
	public static String secondPackageKey = "";
	/** Push server port and host (PushClient.connect; JMain sets them from R.string.pushServicePort/IP). */
	public static String pushPort = "";
	public static String pushHost = "";
	/**
	 * Server address fields without an initialiser start as null, unlike the string fields above
	 * that start empty.
	 */
	public static String proxyAddress;
	public static String currentAddress;
	public static String firstAddress;
	public static String serverHost;
	public static String serverIp;
	public static String serverPort;
	public static String serverVersion = "";
	public static String upgradeAd = "";
	public static String extraRightInfo = "";
	public static String loginMarket = "";
	public static String loginCode = "";
	public static String selectedMarket = "";
	public static String selectedCode = "";

	/** The auth servers picked from raw/ipport, then the backups. */
	public static String[] serverNames;
	public static String[] serverAddresses;
	public static String[] serverPorts;
	public static String[] backupNames;
	public static String[] backupAddresses;
	public static String[] backupPorts;
	public static List serverList;
	public static String[] quoteKeys;
	public static int[] klineDefaults;
	public static int[] klineRemoveDefaults;

	/** Set when the quote login succeeds, cleared when the quote connection is lost: may send. */
	public static boolean online = false;
	/** The trade session is logged in. */
	public static boolean sessionValid = false;
	/** Keepalive 200 while logged in to trade. */
	public static boolean heartbeatEnabled = true;
	public static boolean showHint = false;
	public static boolean multiServerMode = false;
	public static boolean sameUser = true;
	public static boolean resetFlag = false;
	public static boolean ready = false;
	public static boolean fromCache = false;
	public static boolean usePrevious = false;
	public static boolean demoMode = false;
	public static boolean pushMode = false;
	public static boolean selfSelectLoaded = false;
	public static boolean localMode = false;
	public static boolean needRefresh = false;
	public static boolean extraRightGranted = false;
	public static boolean rightGranted = false;
	public static boolean orderViewCreated = false;
	public static boolean tradeStarted = false;
	public static boolean loginPageOpen = false;
	public static boolean inBackground = false;
	public static boolean refreshing = false;
	public static boolean skipRefresh = false;
	public static boolean throttled = false;
	public static boolean registered = false;
	public static boolean restartFlag = false;
	public static boolean serverKline = false;
	public static boolean tradeEnabled = false;

	public static int loginState = 0;
	public static int startupCode = 0;
	public static int httpTimer = 30;
	public static int connectMode = 0;
	public static int networkType = 0;
	public static int loginType = 0;
	public static int reconnectDelay = 0;
	public static int reconnectTotal = 0;
	/** Push heartbeat period in seconds. */
	public static int pushRate = 60;
	public static int currentPage = 0;
	/** The page (screen id) shown last. */
	public static int lastPage = 0;
	public static short defaultPage = 0;
	/** Market codes are stored as a code plus this base, apart from tab indexes. */
	public static int marketOffset = 1000;
	public static int marketCode = 0;
	public static int dataRefreshFlag = 0;
	public static int expireCheck = 1;
	public static int orderState = 0;
	/** 0: show the risk notice before trading; saved by TradeSettings. */
	public static int showRisk = 0;
	public static int settleInfo = 1;
	public static int pwdChangeEnabled = 0;
	public static short primaryCode = 0;
	public static short primaryType = 0;

	/** Creates the AppState for the application of this context, once per application. */
	public static void init(Context context) {
		// Taking the application context rather than the given one keeps a long-lived static
		// reference from holding an activity.
		Context app = context.getApplicationContext();
		// A state is built on the first call and again only if the application context changes;
		// further calls with the same application keep the existing state and its stores.
		if (state == null || app != appContext) {
			appContext = app;
			state = new AppState(app);
		}
	}

	/**
	 * Same effect as init.
	 */
	public static void attach(Context context) {
		init(context);
	}

	/**
	 * get, getInstance, getState and getApp all return the same field, null before init.
	 */
	public static AppState get() {
		return state;
	}

	public static AppState getInstance() {
		return state;
	}

	public static AppState getState() {
		return state;
	}

	public static AppState getApp() {
		return state;
	}

	/**
	 * Builds the expiry warning: remaining days and date, then the tip on a new line, and a
	 * renewal-address line only when renewUrl is not empty; a null renewUrl throws.
	 */
	public static String buildExpireText(String remainDays, String expireDate, String tip, String renewUrl) {
		return "您的账号还有" + remainDays + "天到期，到期日：" + expireDate + "。\n" + tip
				+ (renewUrl.equals("") ? "" : "\n续费地址：" + renewUrl);
	}

	/**
	 * Same renewal rule as buildExpireText, with the already-expired wording.
	 */
	public static String buildExpiredText(String tip, String renewUrl) {
		return "您的账号已到期。\n" + tip + (renewUrl.equals("") ? "" : "\n续费地址：" + renewUrl);
	}

	/**
	 * Fixed text for a quote the account has no right to view.
	 */
	public static String getNoticeText() {
		return "您没有查看该行情的权限，请联系客服开通。";
	}

	/**
	 * Fixed futures risk warning shown before trading.
	 */
	public static String getRiskNotice() {
		return "期货交易有风险，入市需谨慎。请您在交易前充分了解交易规则和可能的损失，并自行承担交易结果。";
	}

	/**
	 * Fixed text saying the quote password cannot be changed.
	 */
	public static String getPwdNotice() {
		return "当前不支持修改行情密码。";
	}

	/**
	 * Inserts the given app name into a fixed explanation of the trade token.
	 */
	public static String getTokenNotice(String appName) {
		return "交易令牌用于确认" + appName + "的行情账号与交易账号属于同一用户。请在设置中填写与服务器一致的交易令牌后再进行交易。";
	}

	/**
	 * Fixed text explaining that one-key ordering skips the confirmation dialog.
	 */
	public static String getOneKeyMessage() {
		return "启用一键下单后，下单时不再弹出确认对话框，委托将直接发送。";
	}
}
