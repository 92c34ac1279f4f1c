/*
 * Builds and holds one instance of each preference-backed store the app uses, passing itself so
 * every store reaches the Android Context through owner.context. The Context constructor creates
 * the stores in a fixed order and loads most of them, reading a few (first-use flag, traffic
 * counters, reminder and warning counts) straight from their preference files. The no-arg
 * constructor only creates a subset and loads nothing. Both finish with aliasStores, which points
 * the alias fields at the same objects. The static helpers turn byte arrays into strings and back,
 * so stores can keep binary data in string preferences.
 */
package com.brilaria.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.util.ByteCodec;

public final class AppState {
	/**
	 * Static, so shared by every AppState; neither constructor assigns pageSizes or pageLimits.
	 */
	public static int[] pageSizes;
	public static int[] pageLimits;
	/** Rows of a list page (initScreenMetrics), the list cache's page stride; pages are cached while level >= minLevel. */
	public static int level = 1;
	public static int minLevel = 1;
	/**
	 * Package-private so stores in this package can read it. It stays null under the no-arg
	 * constructor, where any store load or save that reaches owner.context throws
	 * NullPointerException.
	 */
	Context context;
	public ScreenLayout screenLayout;
	public KlineSettings stockState;// 当前k线状态
	public AppSettings alertState;
	public LoginCredentials loginCredentials;
	public FirstTimeState firstTimeState;// 第一次使用
	public ReminderStore reminderPrefs;// 留存提醒
	public MinutesStore minutesStore;
	public TradeAccountStore tradeAccountStore;
	public TradeTimeStore serverState;//当前服务器时间
	
	public TradeSettings tradeSettings;
	public TrafficStats gprsState;// GPRS数据
	public SelectTaxisStore selectTaxisStore;// 自选合约
	public ListCache listCache;// 缓存的所有数据
	public StockTaxisStore stockTaxisStore;// 当前用户的合约
    public LastRunToday lastRunToday;//上次启动时间
    public ExpTaxStore sessionState;
    public StockSelectionStore stockSelectionState;//选中的合约
    public UserRightStore connectionState;
    public AuthInfoStore historyState;
    public SaveBlockStore saveBlockStore;
    public KlineNormStore klineNormStore;
    public IncomeInfo warningState;// 预警信息
    public InfoReadState infoReadState; // 资讯、预警信息已读状态
    public MainState mainState;
    public ForeignTaxStore foreignState;
    /**
     * Created at field initialisation, so it exists after either constructor, unlike the stores
     * built inside them.
     */
    public McState mcState = new McState();
    // The same stores under the names their callers use.
    public AppSettings settings;
    public AppSettings layoutMode;
    public ScreenLayout screen;
    public TrafficStats traffic;
    public SaveBlockStore blockConfig;
    public AuthInfoStore authStore;
    public AuthInfoStore lastLogin;
    
	/**
	 * Without a Context nothing is loaded here. firstTimeState, reminderPrefs, minutesStore,
	 * historyState, warningState and infoReadState stay null.
	 */
	public AppState() {
		this.screenLayout = new ScreenLayout(this);
		this.stockState = new KlineSettings(this);
		this.alertState = new AppSettings(this);
		this.loginCredentials = new LoginCredentials(this);
		this.tradeAccountStore = new TradeAccountStore(this);
		this.tradeSettings = new TradeSettings(this);
		this.gprsState = new TrafficStats(this);
		this.selectTaxisStore = new SelectTaxisStore(this);
		this.listCache = new ListCache(this);
		this.stockTaxisStore = new StockTaxisStore(this);
		this.lastRunToday = new LastRunToday(this);
		this.sessionState = new ExpTaxStore(this);
		this.stockSelectionState = new StockSelectionStore(this);
		this.saveBlockStore = new SaveBlockStore(this);
		this.klineNormStore = new KlineNormStore(this);
		this.connectionState = new UserRightStore(this);
		this.mainState = new MainState(this);
		this.serverState = new TradeTimeStore(this);
		aliasStores();
	}

	public AppState(Context context) {
		// Assigned before any store is built because every load below reads owner.context.
		this.context = context;
		this.firstTimeState = new FirstTimeState(this);
		FirstTimeState state = this.firstTimeState;
		// The flag is read here rather than in FirstTimeState. A missing key gives 0, and
		// FirstTimeState.save writes the same file and key.
		state.firstTimeFlag = state.owner.context.getSharedPreferences(
				"FirstTime", 0).getInt("firsttime", 0);
		
		this.screenLayout = new ScreenLayout(this);
		this.stockState = new KlineSettings(this);// k线状态
		this.stockState.load();//提取数据
		this.stockState.initDefaults();// 初始化默认配置
		
		this.alertState = new AppSettings(this);
		this.alertState.load();
		
		this.loginCredentials = new LoginCredentials(this);
		this.loginCredentials.loadCredentials();
		
		this.tradeAccountStore = new TradeAccountStore(this);
		this.tradeAccountStore.loadTradeAccount();
		
		this.tradeSettings = new TradeSettings(this);
		this.tradeSettings.load();
		
		//流量统计
		this.gprsState = new TrafficStats(this);
		TrafficStats tmpStats = this.gprsState;
		SharedPreferences tmpPreferences = tmpStats.owner.context.getSharedPreferences(
				"GPRS129", 0);
		tmpStats.sendGprsCount = tmpPreferences.getInt("cmnetSendGprsCount ", 0);
		tmpStats.receiveGprsCount = tmpPreferences.getInt("cmnetReceiveGprsCount", 0);
		tmpStats.sendDataCount = tmpPreferences.getInt("cmnetSendDataCount", 0);
		tmpStats.receiveDataCount = tmpPreferences.getInt("cmnetReceiveDataCount", 0);
		tmpStats.disconnectionCount = tmpPreferences.getInt("cmnetDisconnectionCount", 0);
		tmpStats.sendGprsHistory = tmpPreferences.getInt("cmnetSendGprsHistroy", 0);
		tmpStats.receiveGprsHistory = tmpPreferences.getInt("cmnetReceiveGprsHistroy", 0);
		tmpStats.sendDataHistory = tmpPreferences.getInt("cmnetSendDataCountHistroy", 0);
		tmpStats.receiveDataHistory = tmpPreferences.getInt("cmnetReceiveDataCountHistroy", 0);
		tmpStats.disconnectionHistory = tmpPreferences.getInt("cmnetDisconnectionCountHistroy", 0);
		// The five per-run counters read just above are reset to zero, so each run starts counting
		// afresh while the history totals keep their stored values.
		tmpStats.sendGprsCount = 0;
		tmpStats.receiveGprsCount = 0;
		tmpStats.sendDataCount = 0;
		tmpStats.receiveDataCount = 0;
		tmpStats.disconnectionCount = 0;
		// Start time and accumulated online time are longs that default to 0 when never saved.
		tmpStats.historyStart = tmpPreferences.getLong("iHistorySatrt", 0L);
		tmpStats.historyOnlineTime = tmpPreferences.getLong("iHistoryOnlineTime", 0L);
		
		//合约信息加载
		this.selectTaxisStore = new SelectTaxisStore(this);
		this.selectTaxisStore.loadSelectTaxis();
		this.listCache = new ListCache(this);
		this.listCache.load();
		
		//用户保存合约
        this.stockTaxisStore = new StockTaxisStore(this);
        this.stockTaxisStore.loadTaxis();
        //上次启动时间
        this.lastRunToday = new LastRunToday(this);
        this.lastRunToday.load();
        this.sessionState = new ExpTaxStore(this);
        this.sessionState.load();
        this.foreignState = new ForeignTaxStore(this);
        this.foreignState.load();
        this.stockSelectionState = new StockSelectionStore(this);
        // These five stores are created without any load call.
        this.saveBlockStore = new SaveBlockStore(this);
        this.klineNormStore = new KlineNormStore(this);
        this.connectionState = new UserRightStore(this);
        this.historyState = new AuthInfoStore(this);
        
        //提醒
        this.reminderPrefs = new ReminderStore(this);
        ReminderStore reminderStore = this.reminderPrefs;
        // The reminder day and the no-more-today flag are read inline, each 0 when absent.
        SharedPreferences reminder = reminderStore.owner.context.getSharedPreferences("Reminder", 0);
        reminderStore.reminderDay = reminder.getInt("iReminderDay", 0);
        reminderStore.noMoreRemindToday = reminder.getInt("iNoMoreRemindToday", 0);
        this.minutesStore = new MinutesStore(this);
        //预警
        this.warningState = new IncomeInfo(this);
        IncomeInfo incomeInfo = this.warningState;
        // The file name comes from the store's own prefsName rather than a literal, and the third
        // count is stored under the key iclearMesssage.
        SharedPreferences infomret = incomeInfo.app.context.getSharedPreferences(incomeInfo.prefsName, 0);
        incomeInfo.messageCount = infomret.getInt("iNewMessage", 0);
        incomeInfo.newWarningCount = infomret.getInt("iNewWarning", 0);
        incomeInfo.warningCount = infomret.getInt("iclearMesssage", 0);
        
        this.infoReadState = new InfoReadState(this);
        this.infoReadState.load();
        this.serverState = new TradeTimeStore(this);
        this.serverState.getTradeTime();
        this.mainState = new MainState(this);
        // Runs last because aliasStores copies references as they are at call time. A store
        // assigned after it would leave its aliases pointing at the old object.
        aliasStores();
	}

	private void aliasStores() {
		// settings and layoutMode both share the alertState object, so a change through any of the
		// three names is seen by all of them.
		settings = layoutMode = alertState;
		screen = screenLayout;
		traffic = gprsState;
		blockConfig = saveBlockStore;
		// Both aliases take historyState, which is null under the no-arg constructor, so authStore
		// and lastLogin are null there too.
		authStore = lastLogin = historyState;
	}

	/**
	 * ListCache.save and StockSelectionStore.saveSelection use this to write byte arrays into
	 * string preferences; the encoding itself is ByteCodec's.
	 */
	public static String bytesToString(byte[] bytes) {
		return ByteCodec.encode(bytes);
	}

	/**
	 * Inverse of bytesToString, used when ListCache and StockSelectionStore read their stored
	 * strings back.
	 */
	public static byte[] stringToBytes(String text) {
		return ByteCodec.decode(text);
	}
}
