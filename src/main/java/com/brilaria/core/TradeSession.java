package com.brilaria.core;
import android.content.Context;
import android.util.Log;
import com.brilaria.plan.model.AuthInfo;
import com.brilaria.core.model.BarRecord;
import com.brilaria.core.model.TradeClock;
import com.brilaria.plan.model.ItemRecord;
import com.brilaria.plan.model.Constants;
import com.brilaria.plan.model.Contract;
import com.brilaria.plan.model.ContractRegistry;
import com.brilaria.core.model.DealRecord;
import com.brilaria.plan.model.HoldingEntry;
import com.brilaria.core.model.IndexedBarRecord;
import com.brilaria.plan.model.ItemPayloadRecord;
import com.brilaria.plan.model.KLine;
import com.brilaria.core.model.KeepAliveRequest;
import com.brilaria.plan.model.ListRecord;
import com.brilaria.core.model.LoginBody;
import com.brilaria.plan.model.MarketItem;
import com.brilaria.plan.model.PacketHeader;
import com.brilaria.plan.model.PlanAdjuster;
import com.brilaria.plan.model.PlanMessage;
import com.brilaria.plan.model.ProductInfo;
import com.brilaria.plan.model.TextSection;
import com.brilaria.plan.model.TradePair;
import com.brilaria.plan.model.SymbolType;
import com.brilaria.plan.model.XmlDataBuilder;
import com.brilaria.core.calc.ContractMath;
import com.brilaria.core.config.ConfigTable;
import com.brilaria.core.config.FunctionEntry;
import com.brilaria.link.TradeTarget;
import com.market.cache.QuoteCache;
import com.market.cache.SymbolState;
import com.base.PushRequest;
import com.common.AppConfig;
import com.common.StringUtil;
import com.common.TradeRecord;
import com.lorsaren.market.JMarketView;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.Vector;
import com.common.DateTime;
import com.common.PinyinUtil;
import com.common.TradeRecordComparator;
import com.brilaria.plan.model.ArrayPacket;
import com.brilaria.core.model.CodeRequest;
import com.brilaria.plan.model.EntryRecord;
import com.brilaria.plan.model.GroupEntry;
import com.brilaria.plan.model.ObjectRecord;
import com.brilaria.plan.model.PacketCodec;
import com.brilaria.plan.model.PoseData;
import com.brilaria.core.model.RawHoldingEntry;
import com.brilaria.core.model.RowSet;
import com.brilaria.plan.model.Segment;
import com.brilaria.core.model.SessionInfo;
import com.brilaria.plan.model.StockGroup;
import com.zenretor.appview.UiMessage;
import com.lorsaren.market.JQuoteEWS;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import com.common.FileUtil;
import com.brilaria.core.config.Info;
import com.brilaria.core.model.BlockReply;
import com.brilaria.plan.model.ByteRecord;
import com.brilaria.core.model.CodeListRequest;
import com.brilaria.plan.model.DataRecord;
import com.brilaria.plan.model.HistoryPoint;
import com.brilaria.plan.model.IntArrayRecord;
import com.market.cache.QuoteSnapshot;
import com.brilaria.core.model.SizeHolder;
import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import com.brilaria.core.model.ContractCode;
import com.brilaria.plan.model.DayInfo;
import com.brilaria.core.model.DetailRequest;
import com.brilaria.core.model.AccountRequest;
import com.brilaria.core.model.HistoryRequest;
import com.brilaria.core.model.KlineRequest;
import com.brilaria.core.model.KlineRequestBody;
import com.brilaria.core.model.MarketKey;
import com.brilaria.core.model.MarketRequest;
import com.brilaria.core.model.QueryRequest;
import com.brilaria.core.model.RankQuery;
import com.brilaria.core.model.RankRequest;
import com.brilaria.core.model.SimpleRequest;
import com.brilaria.core.model.SubscribeRequest;
import com.brilaria.core.model.TextRequest;
import com.market.cache.MarketCache;
import com.lorsaren.market.MarketListView;
import android.content.Intent;
import android.content.SharedPreferences;
import com.brilaria.core.model.CommandHeader;
import com.brilaria.core.model.ErrorReply;
import com.brilaria.core.model.HistoryParams;
import com.brilaria.core.model.ListPageRequest;
import com.brilaria.plan.model.InfoRecord;
import com.brilaria.plan.model.RawPacket;
import com.brilaria.core.model.TimerTick;
import com.brilaria.core.model.UpgradeInfo;
import com.brilaria.core.model.VersionReply;
import com.brilaria.core.model.WarnOrder;
import com.brilaria.core.model.WarnReply;
import com.brilaria.db.InfoDatabase;
import com.brilaria.db.SaveIdDatabase;
import com.brilaria.table.DataTable;
import com.zenretor.appview.JMain;
import com.brilaria.core.model.QuoteRequest;
import com.brilaria.plan.model.RequestItem;
import com.brilaria.plan.model.BatchRequest;
import com.brilaria.plan.model.HeaderRecord;
import com.brilaria.core.config.Option;
import com.zenretor.appview.ScreenMetrics;
import com.common.Compression;
import com.brilaria.plan.model.ArrayRecord;
import com.brilaria.plan.model.ListRequestPacket;
import android.app.ActivityManager;
import com.brilaria.core.model.TrendPacket;
import com.brilaria.core.model.TrendRequest;

/**
 * 交易会话类，处理与服务器之间的请求与回包
 */
public final class TradeSession {
    public static TradeSession instance;
    public String password;
    public String accountName;

    public TradeRecord[] quotes = null;

    public String[] tagNames = null;

    public TextSection[] categories = null;
    private Context appContext;
    public TextSection category = null;

    public ProductInfo[] cachedTables = null;

    private HoldingEntry pendingItem;

    public HoldingEntry currentItem = null;

    public List entries = null;

    public ProductInfo[] orderedServers = null;

    public Vector history = new Vector();

    public boolean awaitingReply = false;

    private static Timer refreshTimer;

    private static SessionTask refreshTask;

    private ConnectionCheckTask requestTask;

    private static int instanceCount = 0;

    public ProductInfo[] items;
    private ProductInfo[] pendingItems;
    private ProductInfo[] staleItems;
    private ProductInfo[] sortedItems;

    public StrategyManager minuteTrend = null;
    public ExtraClickListener klineData = null;
    public PositionTable tickTable = null;
    public QuoteView quoteList = null;

    public NewsListManager newsList = null;
    public QuoteRefresher authConnection = null;
    public TradeStreamClient quoteConnection = null;
    private Timer pollTimer;
    public String description = "";
    public String lastMessage = "";
    // 高字节决定回包交给哪个处理者
    // 高字节保存当前请求类型
    public int state = 0;

    public String currentStatus = "";
    private String lastStatus = "";
    public String statusText = "";

    public AuthInfo userInfo = null;

    public String accountNo = null;

    public String lastName = null;

    public boolean enabled = true;
    int clientId;
    int sessionId;

    public int position = 0;

    public boolean active = false;

    public HoldingEntry[] quoteItems = null;
    public HoldingEntry[] pushItems = null;

    public int heartbeatCount = 0;

    public short currentMarket = 0;

    public byte byteCode = 0;
    public String queryKey;
    public int currentTabIndex = 0;
    public int lastReqId = 0;

    private short selectedTypeCode = 0;

    public int currentStockCode = 0;
    private Timer retryTimer = null;
    private final int timeoutSeconds = 60;
    public String message = "";

    public boolean initialized = false;
    private boolean connected;
    public MarketItem[] marketItems;
    private DealRecord[] dealRecords = null;
    private String f10Content = "";
    private int errorCode = 1;

    public String[] selectionNames = null;

    private String currentCode = null;

    private HoldingEntry[] cachedItems = null;
    private String[][] codeTable = null;
    private String[][] nameTable = null;

    public LinkedList groupItems = new LinkedList();
    public int counter;

    public ArrayList selectedCodes = null;

    private String currentGroupName = "";

    public String date = "";
    public String lastInfoId = "";
    public String code = "";
    public String infoTitle = "";
    public String exchange = "";

    public int loadState = 1;

    public HashMap cacheMap = null;

    public ArrayList resultList = new ArrayList();
    public ArrayList historyList = new ArrayList();
    public ArrayList logList = new ArrayList();

    private HashMap indexMap = new HashMap();

    private static float computeRatio(ProductInfo product) {
        float ret = 0.0F;
        // code, used and total must all parse as integers, or NumberFormatException is thrown.
        Integer.valueOf(product.code).intValue();
        float sold = Integer.valueOf(product.totalAmount).intValue();
        float bought = Integer.valueOf(product.shares).intValue();
        // A negative used or a non-positive total yields 10000, and a ratio of 1 or more yields
        // 1000, so such entries rank after any proper ratio. Example: used 3, total 4 gives 0.75;
        // used 4, total 4 gives 1000; total 0 gives 10000.
        if (sold >= 0.0F && bought > 0.0F) {
            ret += sold / bought;
            if (ret >= 1.0F)
                ret = 1000.0F;
        } else
            ret += 10000.0F;

        return ret;
    }

    public TradeSession() {
        // Every new session replaces the static instance.
        instance = this;
        if (authConnection == null)
            authConnection = new QuoteRefresher(this);
        if (quoteConnection == null)
            quoteConnection = new TradeStreamClient(this);
        initCodeList();
    }

    public boolean dirty;

    private HashMap skipMap = new HashMap();
    private int skipCount = 0;

    private ItemPayloadRecord buildRequest(ConfigTable config) {
        //config 是扩展属性与栏目配置表信息
        /**默认配置表信息*/
        if (config == null) {
            config = new ConfigTable();// 扩展属性与栏目配置表信息
            AppConfig.getInstance().connectionState.load();//加载内存中默认配置表信息

            config = AppConfig.getInstance().connectionState.rights;

        }

        /**默认登录用户名、密码、头信息*/
        if (this.accountName == null) {
            AppConfig.getInstance().loginCredentials.loadCredentials();
            this.accountName = AppConfig.getInstance().loginCredentials.userId;
            this.password = AppConfig.getInstance().loginCredentials.userPw;
        }
        ItemPayloadRecord itemPayloadRecord = new ItemPayloadRecord();

        itemPayloadRecord.header = new PacketHeader();//协议头信息

        itemPayloadRecord.body = new LoginBody();//协议体信息

        // The bytes are copied into fixed-size body fields using the platform default charset. A
        // value longer than its field throws IndexOutOfBoundsException.
        byte[] userNameBytes = this.accountName.getBytes();
        System.arraycopy(userNameBytes, 0, itemPayloadRecord.body.userName, 0, userNameBytes.length);


        byte[] passwordBytes = this.password.getBytes();
        System.arraycopy(passwordBytes, 0, itemPayloadRecord.body.password, 0, passwordBytes.length);

        int columnCount = 0;//扩展属性个数
        if (config.pairs != null) {
            columnCount = config.pairs.length;
        }
        // The counts are sent as single bytes, so they must stay at 127 or below to be read back
        // as written.
        itemPayloadRecord.body.extFieldCount = (byte) columnCount;
        /**扩展属性结构类型*/
        if (columnCount != 0) {
            itemPayloadRecord.body.extFieldIds = new short[columnCount];
        }


        //扩展属性
        for (int i = 0; i < columnCount; i++) {
            itemPayloadRecord.body.extFieldIds[i] = Short.parseShort(config.pairs[i].key);
        }

        int ratingCount = 0;//栏目个数
        if (config.groups != null) {
            ratingCount = config.groups.length;
        }
        itemPayloadRecord.body.columnCount = (byte) ratingCount;
        // The column array is sized from the byte count, so it matches what was sent rather than
        // config.groups.length.
        itemPayloadRecord.body.columns = new ListRecord[itemPayloadRecord.body.columnCount];

        for (int i = 0; i < ratingCount; i++) {
            itemPayloadRecord.body.columns[i] = new ListRecord();

            byte[] bytesC = StringUtil.toBytes(config.groups[i].name);

            System.arraycopy(bytesC, 0, itemPayloadRecord.body.columns[i].padding, 0, bytesC.length);


            itemPayloadRecord.body.columns[i].size = (byte) config.groups[i].members.length;//栏目扩展属性个数

            itemPayloadRecord.body.columns[i].total = config.groups[i].members.length;

            int typeCount = config.groups[i].members.length;//各栏目扩展属性个数
            itemPayloadRecord.body.columns[i].items = new ItemRecord[typeCount];


            for (int k = 0; k < typeCount; k++) {
                itemPayloadRecord.body.columns[i].items[k] = new ItemRecord();
                // Field ids must be numeric text within short range.
                itemPayloadRecord.body.columns[i].items[k].id = Short.parseShort(config.groups[i].members[k].alpha);


                byte[] bytesD = config.groups[i].members[k].beta.getBytes();
                System.arraycopy(bytesD, 0, itemPayloadRecord.body.columns[i].items[k].name, 0, bytesD.length);


            }
        }

        // userInfo must be set before the request is built.
        itemPayloadRecord.body.deviceId = userInfo.deviceId;
        itemPayloadRecord.body.deviceName = userInfo.deviceName;
        itemPayloadRecord.body.version = userInfo.version;
        itemPayloadRecord.body.channel = userInfo.channel;
        itemPayloadRecord.body.terminalType = userInfo.terminalType;

        /**协议头信息*/
        {
            PacketHeader header = itemPayloadRecord.header;
            LoginBody body = itemPayloadRecord.body;
            // Bytes taken by the columns and their extension fields
            int columnBytes = 0;
            for (int i = 0; i < body.columnCount; i++) {
                ListRecord column = body.columns[i];
                int nameBytes = Constants.nameSize + 1;
                // Each column adds its fields at labelSize + 2 bytes each, plus one name of
                // nameSize + 1 bytes.
                columnBytes += column.total * (Constants.labelSize + 2) + nameBytes;
            }
            // The length is summed from the same counts the body was filled from, so a change to
            // the body layout must change this sum too. Example: 2 extension fields and one column
            // with 3 fields give columnBytes = 3 * (labelSize + 2) + nameSize + 1, and the total
            // is nameSize * 2 + 45 + 4 + columnBytes.
            header.length = Constants.nameSize * 2 + 20 + 10 + body.extFieldCount * 2 + columnBytes + 15;
            itemPayloadRecord.header.command.type = 2;
            itemPayloadRecord.header.command.requestId = 0;
        }

        return itemPayloadRecord;
    }

    /**
     * Builds a bar record from text values; an empty number counts as 0.
     */
    public static BarRecord createBar(String marketId, byte[] code, String open, String high, String low,
            String close, String volume, String amount, String date, String flag, int period) {
        BarRecord bar = new BarRecord();
        // Empty numeric text counts as 0, but date and flag get no default, so empty or
        // non-numeric values there throw NumberFormatException. A null argument throws
        // NullPointerException.
        bar.marketId = Short.parseShort(marketId.equals("") ? "0" : marketId);
        bar.code = code;
        bar.open = Float.parseFloat(open.equals("") ? "0" : open);
        bar.high = Float.parseFloat(high.equals("") ? "0" : high);
        bar.low = Float.parseFloat(low.equals("") ? "0" : low);
        bar.close = Float.parseFloat(close.equals("") ? "0" : close);
        bar.volume = Float.parseFloat(volume.equals("") ? "0" : volume);
        bar.amount = Float.parseFloat(amount.equals("") ? "0" : amount);
        // The period is stored as a short.
        bar.period = (short) period;
        bar.date = Integer.parseInt(date);
        bar.flag = Byte.parseByte(flag);
        return bar;
    }

    /**
     * Builds an indexed bar record from text values; an empty number counts as 0.
     */
    public static IndexedBarRecord createIndexedBar(int index, String marketId, byte[] code, String open,
            String high, String low, String close, String volume, String amount, String date, String flag,
            int period) {
        IndexedBarRecord bar = new IndexedBarRecord();
        bar.index = (short) index;
        bar.marketId = Short.parseShort(marketId.equals("") ? "0" : marketId);
        bar.code = code;
        bar.open = Float.parseFloat(open.equals("") ? "0" : open);
        bar.high = Float.parseFloat(high.equals("") ? "0" : high);
        bar.low = Float.parseFloat(low.equals("") ? "0" : low);
        bar.close = Float.parseFloat(close.equals("") ? "0" : close);
        bar.volume = Float.parseFloat(volume.equals("") ? "0" : volume);
        bar.amount = Float.parseFloat(amount.equals("") ? "0" : amount);
        bar.period = (short) period;
        bar.date = Integer.parseInt(date);
        bar.flag = Byte.parseByte(flag);
        return bar;
    }

    /**
     * Writes the trading time plans as XML; returns null when there are none.
     */
    public static String adjustersToXml(PlanAdjuster[] list) {
        String result = null;
        // A null list gives null. Null plans are skipped, but each plan must have a non-null rules
        // array.
        if (list != null) {
            XmlDataBuilder builder = new XmlDataBuilder();
            for (int i = 0; i < list.length; i++) {
                if (list[i] != null) {
                    PlanAdjuster adjuster = list[i];
                    builder.beginSym();
                    builder.appendAttribute("ID", String.valueOf(adjuster.id));
                    builder.endOpenTag();
                    for (int k = 0; k < adjuster.types.length; k++) {
                        builder.beginTrade();
                        SymbolType rule = adjuster.types[k];
                        builder.appendAttribute("Type", String.valueOf(rule.type));
                        builder.appendAttribute("Open", String.valueOf(rule.open));
                        builder.appendAttribute("Close", String.valueOf(rule.close));
                        TradePair[] ranges = rule.pairs;
                        String trade;
                        if (ranges != null) {
                            StringBuffer buffer = new StringBuffer();
                            TradePair range = null;
                            for (int n = 0; n < ranges.length; n++) {
                                // A null range entry repeats the previous range. The first entry
                                // must therefore not be null.
                                if (ranges[n] != null) {
                                    range = ranges[n];
                                }
                                // Ranges are written as start,end pairs with commas between them.
                                // Two ranges give "s1,e1,s2,e2". A single range takes the else
                                // branch and keeps a trailing comma, giving "s1,e1,".
                                if (n == ranges.length - 1 && n != 0) {
                                    buffer.append(range.start);
                                    buffer.append(",");
                                    buffer.append(range.end);
                                } else {
                                    buffer.append(range.start);
                                    buffer.append(",");
                                    buffer.append(range.end);
                                    buffer.append(",");
                                }
                            }
                            trade = buffer.toString();
                        } else {
                            // A rule without ranges writes a null Trade attribute.
                            trade = null;
                        }
                        builder.appendAttribute("Trade", trade);
                        builder.selfClose();
                    }
                    builder.endSym();
                }
            }
            builder.toBytes();
            return builder.getXml();
        }
        return result;
    }

    /**
     * 跟新数据缓冲的缓存价格
     */
    private void updateCache(int objHandle, QuoteCache cache) {

        Contract contractM = new Contract();
        Contract contractM2 = new Contract();
        HoldingEntry quoteInfo = new HoldingEntry();

        SymbolState symbolState;

        // Only the first objHandle buffered items are checked, so objHandle must not exceed the
        // size of cache.items.
        for (int i = 0; i < objHandle; i++) {
            symbolState = (SymbolState) cache.items.elementAt(i);//获取商品缓冲数据
            quoteInfo = symbolState.getQuoteInfo();//获取实时行情推送数据
            if (quoteInfo != null) {
                if (quoteInfo.contract != null) {
                    if (quoteInfo.contract.market != null) {
                        contractM.copyFrom(ContractRegistry.getInstance().find(quoteInfo.contract.market.marketId));//设置合约键
                        short shortType = quoteInfo.periodType;
                        int daySlot = quoteInfo.tableIndex;

                        DayInfo cal = ContractMath.dayInfoOf(
                                TradeClock.now, contractM, shortType);//计算日历数据

                        // A positive adjuster id means the symbol follows its own time plan. The
                        // calendar is then recomputed with the rule for that weekday, and its hash
                        // is tracked per symbol market instead of per market id.
                        if (daySlot > 0) {
                            int dayType = cal.sessionType;
                            PlanAdjuster table = instance.findBundle(daySlot);
                            if (table != null) {

                                SymbolType rule = table.ruleFor(dayType);

                                Log.e("iWeek---------444444444444444--------------", "" + rule);
                                contractM.applyRule(rule);
                                /**日历计算*/
                                cal = ContractMath.dayInfoOf(TradeClock.now, contractM, shortType);
                            }

                            long hashCodeValue2 = cal.hash;
                            long oldHashCodeValue2 = ContractRegistry.getInstance()
                                    .getHash(quoteInfo.contract.market);

                            // A stored hash of 0 means "not seen yet". The first hash for a market
                            // is only recorded and clears nothing, and a real hash of 0 cannot be
                            // told apart from an unrecorded one.
                            if (oldHashCodeValue2 == 0) {
                                ContractRegistry.getInstance().putHash(quoteInfo.contract.market,
                                        hashCodeValue2);
                                oldHashCodeValue2 = hashCodeValue2;
                            }
                            // Only a change from the recorded hash clears the views and the
                            // market's cached data, and the new hash becomes the reference for
                            // later items.
                            if (hashCodeValue2 != oldHashCodeValue2) {

                                notifyListeners();

                                ContractRegistry.getInstance().putHash(quoteInfo.contract.market,
                                        hashCodeValue2);

                                this.removeCached(quoteInfo.contract.market.marketId);
                            }

                        } else {
                            long hashCodeValue = ContractRegistry.getInstance().getMarketHash(contractM.marketId);
                            long hashCodeValue2 = cal.hash;

                            if (hashCodeValue == 0) {
                                ContractRegistry.getInstance().putMarketHash(contractM.marketId,
                                        hashCodeValue2);
                                hashCodeValue = hashCodeValue2;
                            }
                            if (hashCodeValue2 != hashCodeValue) {
                                // Clear the market cache.
                                Log.e("Upgrade", "=======清理市场缓存数据=======" + (int) contractM.marketId);
                                notifyListeners();
                                ContractRegistry.getInstance().putMarketHash(contractM.marketId, hashCodeValue2);

                                // A market with an entry in indexMap keeps its cached data even
                                // when its hash changes. The views are still cleared.
                                if (indexMap.get(contractM.marketId) == null) {

                                    this.removeCached(contractM.marketId);
                                }

                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Restarts the periodic connection check task.
     */
    private void scheduleRefresh() {
        synchronized (this) {
            int configured = AppConfig.reconnectDelay;
            // The configured delay is used only for short connections with a non-zero setting.
            // Otherwise the first check waits 30 s. Example: reconnectDelay 10 without a long
            // connection gives a first run after 10000 ms, then a run every 2000 ms.
            int delay = !AppConfig.online && AppConfig.reconnectDelay != 0 ? configured : 30;
            // The old timer is cancelled first so that only one check task runs at a time.
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
                requestTask = null;
            }
            pollTimer = new Timer();
            requestTask = new ConnectionCheckTask(this);
            pollTimer.schedule(requestTask, delay * 1000, 2000L);
        }
    }

    /**
     * Clears the cached data of the open views.
     */
    private void notifyListeners() {
        if (this.minuteTrend != null) {
            this.minuteTrend.purgeExpired();
        }

        if (this.quoteList != null) {
            this.quoteList.clearCache();
        }
        // Only the high byte of state is compared. For example, state 0x8F03 gives 0x8F00 and also
        // clears the position table.
        int stateGroup = this.state & 65280;
        if (stateGroup == 0x8F00 && this.tickTable != null) {
            this.tickTable.clearRecords();
        }
    }

    /**
     * The type of a market's contracts.
     */
    static int mapRequestType(int market) {
        return ContractRegistry.getInstance().find(market).type;
    }

    /**
     * Passes a realtime quote to the market view.
     */
    private static void reportItem(HoldingEntry item) {
        String buyPriceStr, sellPriceStr, newPriceStr;
        // Initialize defaults
        buyPriceStr = "";
        sellPriceStr = "";
        // Number of decimals used to format prices
        byte numDecimals = item.contract.decimals;

        newPriceStr = StringUtil.format(item.lastPrice, numDecimals);
        // Best bid and ask are read from index 0, and only when their count is non-zero. Otherwise
        // the text stays empty.
        if (item.buyCount != 0) {
            buyPriceStr = StringUtil.format(item.buyLevels[0].price, numDecimals);
        }

        if (item.sellCount != 0) {
            sellPriceStr = StringUtil.format(item.sellLevels[0].price, numDecimals);
        }

        String symbolName = new String(item.contract.name);//商品名称
        String symbolCode = StringUtil.fromBytes(item.contract.code);//商品code
        String marketCode = String.valueOf(TradeSession.mapRequestType(item.contract.market.marketId));//市场code
        String buyVolumeStr = "";
        String sellVolumeStr = "";
        if (item.buyCount != 0) {
            buyVolumeStr = String.valueOf(item.buyLevels[0].volume);
        }

        if (item.sellCount != 0) {
            sellVolumeStr = String.valueOf(item.sellLevels[0].volume);
        }

        float priceChange = (item.lastPrice - item.prevSettle);
        // Without a previous settle or a last price the change is shown as 0.
        if (item.prevSettle == 0.0f || item.lastPrice == 0.0f) {
            priceChange = 0;
        }
        String upDownStr = StringUtil.format(priceChange, numDecimals);
        StringBuffer upDownPerStr = new StringBuffer();
        upDownPerStr.delete(0, upDownPerStr.length());
        // The percentage is computed before the zero check. A float division by a zero prevSettle
        // does not throw, and the result is replaced by " -" just below. Example: last 105 and
        // prevSettle 100 give a change of 5 and 5.00 percent.
        upDownPerStr.append(StringUtil.format(priceChange * 100 / item.prevSettle, 2));
        if (item.prevSettle == 0.0f || item.lastPrice == 0.0f) {
            upDownPerStr.delete(0, upDownPerStr.length());
            upDownPerStr.insert(0, " -");  //不设%
        }
        String upDownPerCentStr = upDownPerStr.toString();//涨跌百分比
        String volumeStr = String.valueOf(item.volume);//总数量
        String yesterdayCloseStr = StringUtil.format(item.prevSettle, numDecimals);//昨结算
        // Volume change is the current total minus prevVolume.
        String sheepCountStr = String.valueOf(item.volume - item.prevVolume);

        TradeTarget quoteInfo = new TradeTarget();
        quoteInfo.code = symbolCode;//码
        quoteInfo.tag = StringUtil.toFlag(item.contract.market.marketId);//标记
        quoteInfo.name = symbolName.trim();//名字

        quoteInfo.type = marketCode;//市场编号
        quoteInfo.lastPrice = newPriceStr;//最新
        quoteInfo.bidPrice = buyPriceStr;//买一
        quoteInfo.askPrice = sellPriceStr;//卖一
        quoteInfo.bidVolume = buyVolumeStr;//买一量
        quoteInfo.askVolume = sellVolumeStr;//卖一量
        quoteInfo.change = upDownStr;//涨跌
        quoteInfo.changePercent = upDownPerCentStr;//涨跌幅
        quoteInfo.volume = volumeStr;//数量
        quoteInfo.preClose = yesterdayCloseStr;//昨结
        quoteInfo.volumeChange = sheepCountStr;
        //添加实时行情数据
        JMarketView.instance.tradeSession.onRecordUpdate(quoteInfo);

    }

    /**
     * 获取底部信息
     */
    private void requestBottomData(KLine kLine) {
        PlanMessage items[] = new PlanMessage[1];
        items[0] = new PlanMessage();
        // One row is requested for the code of the given K-line.
        items[0].copyFrom(kLine.market);

        requestQuoteRows(items, 1);
        System.out.println(" 请求底部数据 请求底部数据");
    }

    private static void applyStatus(FunctionEntry[] marketMappings) {
        if (marketMappings != null) {
            int length = marketMappings.length;
            for (int i = 0; i < length; i++) {
                String nCode = marketMappings[i].functionId;
                // Flags are only ever set to true here, so a grant from an earlier call stays.
                // extraRightInfo is cleared whenever "010" has never been granted.
                if (nCode.equals("01")) {
                    AppConfig.rightGranted = true;
                    AppConfig.getState().alertState.marketCount = 1;
                } else if (nCode.equals("010")) {
                    AppConfig.extraRightGranted = true;
                }
            }

            if (!AppConfig.extraRightGranted) {
                AppConfig.extraRightInfo = "";
            }

        }
    }

    /**
     * Sends the data request that belongs to the given request type.
     */
    private boolean sendQuery(int requestType, int taskId, boolean reset) {
        boolean flag = false;

        // When a reset is asked for and the data for the current item is already loaded, loading
        // is cleared and nothing is sent.
        if (reset && klineData.hasData(currentItem, requestType)) {
            klineData.loading = false;
            return false;
        }

        int offset = klineData.offset;

        // Types 7 and 8 ask for fixed counts of 120 and 240. Types 9 and 12 pass errorCode, which
        // starts at 1. Every other type goes through the record query.
        if (requestType == 7) {
            flag = requestDetail(1, 120, 2, offset, taskId, 0);
        } else if (requestType == 8) {
            flag = requestDetail(1, 240, 2, offset, taskId, 0);
        } else if (requestType == 9) {
            flag = requestDetail(1, errorCode, 2, offset, taskId, 0);
        } else if (requestType == 12) {
            flag = requestDetail(0, errorCode, 2, offset, taskId, 0);
        } else {
            // Send the request.
            flag = requestKline(requestType, 2, offset, taskId, 0);
        }
        return flag;
    }

    /**
     * Sends a keep-alive packet while the long connection is in use.
     */
    static boolean sendKeepAlive(TradeSession session) {
        session.position++;
        KeepAliveRequest request = new KeepAliveRequest();
        request.header = new PacketHeader();
        request.header.command.type = 1;
        request.header.command.sessionId = session.sessionId;
        // The keep-alive packet has a fixed length of 19.
        request.header.length = 19;
        request.clientId = session.clientId;
        // The counter grows on every call. In short-connection mode no packet is sent and true is
        // returned.
        return AppConfig.online ? session.requestData(request) : true;
    }

    /**
     * 发送报文请求数据(长链接方式)
     */

    private boolean requestData(PushRequest dataStruct) {
        boolean flag = false;

        // Without a long connection nothing is sent and true is returned.
        if (AppConfig.online) {
            // With no channel yet, a connection is started and this packet is dropped. The caller
            // gets false and must send again.
            if (quoteConnection.connection == null) {
                Log.e("ironman", "<--requestData-->fffffffffffff");
                this.quoteConnection.reconnect();
                return false;
            }

            if (!quoteConnection.connection.open) {
                this.quoteConnection.reconnect();
            }

            // Polling is cancelled before the send. On any failure below the method returns before
            // scheduleRefresh, so the check task stays stopped until a later send succeeds.
            this.cancelPoll();

            if (dataStruct == null) {
                return false;
            }
            DataOutputStream outputStream = null;
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                outputStream = new DataOutputStream(byteArrayOutputStream);

                dataStruct.writeTo(outputStream);

                flag = quoteConnection.send(byteArrayOutputStream.toByteArray());

                if (!flag) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            } finally {
                try {
                    if (byteArrayOutputStream != null)
                        byteArrayOutputStream.close();
                    if (outputStream != null)
                        outputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
            // The check timer restarts after every successful send, so its first run is counted
            // from the last packet sent.
            scheduleRefresh();

        }

        return true;
    }
  public String searchKeyword = "";
  public String[] requestedCodes;
  private HoldingEntry[] itemList;
  private String[][] names;
  private String[][] alertRows;
  private int index;
  int serverVersion;

  private boolean loadQuotes(DataInputStream stream) {
    int rowCount; int groupCount; SessionInfo et_info; int i; RowSet rowSet; TextSection[] et_details;
    if(!quoteConnection.reconnecting)
      UiMessage.show("正在初始化行情...", 1365);

    et_info = new SessionInfo();
    et_info.read(stream);
    serverVersion = et_info.version;
    sessionId = et_info.sessionId;
    ContractRegistry.getInstance().load(et_info.contracts);
    ContractRegistry.getInstance().reload();

    // The timer is static and shared by every session, so it is created only once. It first fires
    // after 10 s and then every 10 s.
    if(refreshTimer == null) {
      refreshTimer = new Timer();
      refreshTask = new SessionTask(this);
      refreshTimer.schedule(refreshTask, 10000L, 10000L);
    }
    //还要判断历史记录中是否合约存在
    for(i = history.size() - 1; i >= 0; --i) {
      // The loop walks backwards so that removeElementAt does not shift entries that have not been
      // checked yet.
      HoldingEntry lt_info = (HoldingEntry)history.elementAt(i);
      if(ContractRegistry.getInstance().find(lt_info.contract.market.marketId) == null)
        history.removeElementAt(i);
    }

    rowSet = new RowSet();
    et_details = null;

    ConfigTable table = new ConfigTable();
    AppConfig.getInstance().connectionState.load();
    table = AppConfig.getInstance().connectionState.rights;
    if(table.lists != null) {
      rowCount = table.lists.length;
      rowSet.load(table.lists);
      et_details = new TextSection[rowCount];

      for(int j = 0; j < rowCount; j++) {
        et_details[j] = new TextSection();
        et_details[j].offset = rowSet.rows[j].offset;
        et_details[j].count = rowSet.rows[j].count;
        et_details[j].text = rowSet.rows[j].text;
      }
    } else
      rowCount = 0;

    // 按 height 排序，height 相同时按 width 排序
    for(int j = 0; j < rowCount; ++j)
      for(int k = 0; k < rowCount - j - 1; ++k)
        if((rowSet.rows[k].height != rowSet.rows[k+1].height)? (rowSet.rows[k].height <= rowSet.rows[k+1].height): (rowSet.rows[k].width <= rowSet.rows[k+1].width)) {
        } else {
          // The swap happens only when the left row is strictly larger, so rows with equal height
          // and width keep their loaded order.
          TextSection lr_info = rowSet.rows[k];
          rowSet.rows[k] = rowSet.rows[k+1];
          rowSet.rows[k+1] = lr_info;
        }

    TextSection[] groupSections = null;
    if(et_info.records != null)
      groupCount = et_info.records.length;
    else
      groupCount = 0;

    if(groupCount != 0) {
      groupSections = new TextSection[groupCount];
      for(int j = 0; j < groupCount; ++j) {
        groupSections[j] = new TextSection();
        groupSections[j].load(et_info.records[j]);

        try {
          // The group index j is also used to index table.groups. A missing group, a null
          // table.groups or an unparsable number lands in the catch and leaves that section's
          // alignment and height at their defaults.
          groupSections[j].alignment = Short.parseShort(table.groups[j].members[0].gamma);
          groupSections[j].height = Short.parseShort(table.groups[j].label);
        } catch(Exception e) {
          e.printStackTrace();
        }
      }
    }

    // Sorted config rows come first, then server groups. For example, 3 rows and 2 groups give 5
    // slots, and the groups start at index 3.
    categories = new TextSection[groupCount + rowCount];

    if(rowCount != 0)
      System.arraycopy(rowSet.rows, 0, categories, 0, rowSet.rows.length);
    if(groupCount != 0)
      System.arraycopy(groupSections, 0, categories, rowCount, groupSections.length);

    // skipCount is set only once per session: 1 when protocolVersion is 2 or lower, otherwise 2.
    // Only 2 strips the hidden entries.
    if(skipCount == 0)
      skipCount = Constants.protocolVersion <= 2? 1: 2;
    if(skipCount == 2)
      categories = removeHiddenEntries(categories);

    currentStatus = userInfo.restartFlag;
    initialized = true;

    // This is the first-login path. The code below it handles a reconnect or a switch to another
    // item.
    if(!quoteConnection.reconnecting && !quoteConnection.active) {
      AppConfig.loginMarket = AppConfig.selectedMarket;
      AppConfig.loginCode = AppConfig.selectedCode;
      indexMap.put(AppConfig.loginMarket + AppConfig.loginCode, Constants.protocolVersion);

      // Every server matching the login market and code overwrites and saves taxStore, so the last
      // match wins. A non-numeric value throws NumberFormatException out of this method.
      for(ProductInfo lt_info : orderedServers) {
        if(AppConfig.loginMarket.equals(lt_info.market) && AppConfig.loginCode.equals(lt_info.code)) {
          AppConfig.getInstance().alertState.taxValue = Integer.parseInt(lt_info.value);
          AppConfig.getInstance().alertState.save();	//注意要保存
          System.out.println("=====普通 success====" + AppConfig.getInstance().alertState.taxValue);
        }
      }
      if(quoteConnection.connection != null && !AppConfig.demoMode) {
        UiMessage.show(36);
        AppConfig.ready = true;
        scheduleRefresh();
      }
      scheduleRefresh();
      return true;
    }

    AppConfig.loginMarket = AppConfig.selectedMarket;
    AppConfig.loginCode = AppConfig.selectedCode;
    indexMap.put(AppConfig.loginMarket + AppConfig.loginCode, Constants.protocolVersion);

    for(ProductInfo lt_info : orderedServers) {
      if(AppConfig.loginMarket.equals(lt_info.market) && AppConfig.loginCode.equals(lt_info.code)) {
        AppConfig.getInstance().alertState.taxValue = Integer.parseInt(lt_info.value);
        AppConfig.getInstance().alertState.save();
        System.out.println("=====重连 success====" + AppConfig.getInstance().alertState.taxValue);
      }
    }

    if(AppConfig.getInstance().alertState.taxValue > 0) {
      Log.e("fool", "=======requestDealInfo=======");
      requestServerTime();
    }

    UiMessage.show(87);
    loadState = 1;
    quoteConnection.active = false;
    AppConfig.ready = true;

    // When the data is not from cache, the mode is handled and the method falls through to
    // scheduleRefresh. When it is from cache with usePrevious set, it resubscribes the pending
    // contract or the last codes and returns without scheduling.
    if(!AppConfig.fromCache) {
      handleMode(false);
      UiMessage.show(6);
    } else if(AppConfig.usePrevious) {
      if(pendingItem != null) {
        requestStockCode(StringUtil.fromBytes(pendingItem.contract.code));
        return true;
      }
      requestQuotesByCode(null);
      return true;
    }
    scheduleRefresh();
    UiMessage.show(905);
    return true;
  }

  private boolean updateQuoteRows(DataInputStream stream, PacketHeader header) {
    int i; int capacity;
    // The body is bodyLength minus 15. The same 15 is added to every header.length built here.
    capacity = header.dataLength - 15;
    if(capacity != 0) {
      Vector et_row = new Vector();
      if(Constants.protocolVersion <= 2) {
        boolean fullReceived = false;
        // At least one record is always read, even when capacity is negative. The last record is
        // read in full even if it overruns capacity.
        while(fullReceived == false) {
          KLine tl_sn = new KLine();
          tl_sn.read(stream);
          et_row.addElement(tl_sn);

          capacity -= KLine.size();
          if(capacity <= 0) {
            fullReceived = true;
          }
        }
      } else {
        boolean fullReceived = false;
        while(fullReceived == false) {
          PoseData sst_dataSet = new PoseData();
          sst_dataSet.readFrom(stream);
          et_row.addElement(sst_dataSet.frame);

          capacity -= sst_dataSet.totalSize;

          if(capacity <= 0) {
            fullReceived = true;
          }
        }
      }

      int sum = et_row.size();
      for(i = 0;i < sum;++i) {
        KLine kline = new KLine();
        kline.copyFrom((KLine)et_row.elementAt(i));

        // Record i updates row i, so alertRows and names must hold at least as many rows as
        // records, in the same order. Columns are reformatted using the record's price.
        if(index == 2)
          alertRows[i][2] = StringUtil.formatValue(Float.valueOf(alertRows[i][2]).floatValue(),kline.decimals);
        else if(index == 1) {
          names[i][2] = StringUtil.formatValue(Float.valueOf(names[i][2]).floatValue(),kline.decimals);
          names[i][3] = StringUtil.formatValue(Float.valueOf(names[i][3]).floatValue(),kline.decimals);
          names[i][9] = StringUtil.formatValue(Float.valueOf(names[i][9]).floatValue(),kline.decimals);
        }
      }

      if(index == 2){
        if(JQuoteEWS.instance != null && JQuoteEWS.instance.table != null)
          JQuoteEWS.instance.updateAlerts(alertRows);
      } else if(index == 1) {
        if(JQuoteEWS.instance != null && JQuoteEWS.instance.table != null)
          JQuoteEWS.instance.updateNames(names);
      }
      et_row.clear();
      return true;
    }
    return false;
  }

  /**
   * updateMessages reads logList, so it expects this method to have run first. logList is rebuilt
   * on every call.
   */
  private boolean loadMessages(byte[] bodyBytes) {
    PacketCodec codec;
    codec = new PacketCodec(1);
    codec.setPayload(bodyBytes);

    Iterator it = codec.entries.keySet().iterator();
    if(cacheMap == null)
      cacheMap = new HashMap();
    else
      cacheMap.clear();

    // cacheMap keeps every entry, including "预警通知" ones. Only logList filters them out.
    cacheMap.putAll(codec.entries);//存所有key-value

    logList = new ArrayList();

    while(it.hasNext()) {    //更新消息页显示的key-value
      String ls_value;     //只添加非预警的消息
      String ls_key = (String)it.next();
      ls_value = (String)codec.entries.get(ls_key);
      if(!ls_value.equals("预警通知")){
        StockGroup ls_key_value = new StockGroup();
        ls_key_value.key = ls_key;
        ls_key_value.value = ls_value;
        logList.add(ls_key_value);
      }
    }

    UiMessage.show(1157);
    return true;
  }

  private boolean requestQuotes(ObjectRecord[] messageList) {
    int i; int packetSize; int dynamicSize;
    packetSize = messageList.length;
    Segment spt_subPacket[] = new Segment[packetSize];

    for(i = 0;i < packetSize;++i) {
      spt_subPacket[i] = new Segment();
      spt_subPacket[i].subId = messageList[i].subId;
      spt_subPacket[i].codeBytes = messageList[i].codeBytes;
    }
    ArrayPacket ec_packet = new ArrayPacket(spt_subPacket.length);
    ec_packet.header = new PacketHeader();
    ec_packet.items = spt_subPacket;

    // The size is n × (itemSize + 2) + 15. For example, 3 items with an itemSize of 10 give 3 × 12
    // + 15 = 51.
    dynamicSize = 0;
    for(i = 0;i < spt_subPacket.length;++i) {
      dynamicSize += Constants.itemSize + 2;
    }

    dynamicSize += 15;
    ec_packet.header.length = dynamicSize;
    ec_packet.header.command.type = 51;
    ec_packet.header.command.sessionId = sessionId;
    // When push is disabled, nothing is sent and the call still reports success.
    return AppConfig.online ? requestData(ec_packet) : true;
  }

  private boolean requestQuotesByCode(String[] requestPack) {
    CodeRequest rl_qSubscribePacket; int packetSize;

    System.out.println("====每次翻页都要合约查价====");

    connected = true;
    // 未传入代码时沿用上次请求的代码，否则记下本次代码
    if(requestPack == null) {
      packetSize = requestedCodes.length;
      requestPack = new String[packetSize];
      for(int i = 0;i < packetSize;++i) {
        requestPack[i] = new String(requestedCodes[i]);
      }
    } else {
      packetSize = requestPack.length;
      requestedCodes = new String[packetSize];
      for(int i = 0;i < packetSize;++i) {
        requestedCodes[i] = new String(requestPack[i]);
      }
    }
    cancelPoll();
    try {
      rl_qSubscribePacket = new CodeRequest(packetSize);
      rl_qSubscribePacket.header = new PacketHeader();
      rl_qSubscribePacket.header.command.type = 154;
      rl_qSubscribePacket.header.command.sessionId = sessionId;
      // The header length is the body size plus the same 15 used on the receive side.
      rl_qSubscribePacket.header.length = rl_qSubscribePacket.size() + 15;

      int i;
      for(i = 0;i < packetSize;++i) {
        rl_qSubscribePacket.items[i].type = 53;
        // Bytes use the platform default charset. A code longer than the codes array throws, ends
        // in the catch and returns false.
        byte ta_codeTmp[] = requestPack[i].getBytes();
        int j = 0;
        while(j < ta_codeTmp.length) {
          rl_qSubscribePacket.items[i].codes[j] = ta_codeTmp[j];
          ++j;
        }
      }
      return AppConfig.online ? requestData(rl_qSubscribePacket) : true;
    } catch(Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  private static TextSection[] removeHiddenEntries(TextSection[] sections) {
    ArrayList list = new ArrayList();
    for(TextSection section : sections) {
      // A section is dropped only when count is 3009 and offset is 1 together. Either value alone
      // keeps it.
      if(section.count != 3009 || section.offset != 1) {
        list.add(section);
      }
    }
    return (TextSection[]) list.toArray(new TextSection[list.size()]);
  }

  private static ProductInfo[] sortByRatio(ProductInfo[] items, int sortOrder) {
    // Empty input returns null, not an empty array.
    if(items == null || items.length == 0)
      return null;

    int length = items.length;

    //升序
    if(sortOrder == -1) {
      // Bubble pass from the end, ascending by totalAmount / shares in float. For example, 300 / 4
      // gives 75.0. A shares value of "0" yields Infinity, or NaN when totalAmount is also 0, and
      // NaN never compares less, so it never moves. Non-numeric strings throw.
      for(int i = 0;i < length;++i) {
        for(int j = length - 1;j > i;--j) {
          float ld_tmpRadio = Integer.parseInt(items[j].shares);
          ld_tmpRadio = Integer.parseInt(items[j].totalAmount) / (ld_tmpRadio);
          float ld_tmpRadio2 = Integer.parseInt(items[j - 1].shares);
          ld_tmpRadio2 = Integer.parseInt(items[j - 1].totalAmount) / (ld_tmpRadio2);

          if(ld_tmpRadio < ld_tmpRadio2) {
            ProductInfo lt_tmp = items[j];
            items[j] = items[j - 1];
            items[j - 1] = lt_tmp;
          }
        }
      }
    }

    else {
      // The same ascending bubble pass, keyed by computeRatio.
      for(int i = 0;i < length;++i) {
        for(int j = length - 1;j > i;--j) {
          float ld_tmpRadio = computeRatio(items[j]);

          System.out.println("--------------" + ld_tmpRadio + "++" + items[j].totalAmount + "++" + items[j].shares);
          float ld_tmpRadio2 = computeRatio(items[j - 1]);
          if(ld_tmpRadio < ld_tmpRadio2) {
            ProductInfo lt_tmp = items[j];
            items[j] = items[j - 1];
            items[j - 1] = lt_tmp;
          }
        }
      }
    }
    return items;
  }

  private static void setCurrentStock(ProductInfo product) {
    AppConfig.selectedMarket = product.market;
    // With push enabled the primary code is used, otherwise codeAlt. The login market and code
    // then follow the selection.
    if(AppConfig.online)
      AppConfig.selectedCode = product.code;
    else
      AppConfig.selectedCode = product.codeAlt;

    AppConfig.loginMarket = AppConfig.selectedMarket;
    AppConfig.loginCode = AppConfig.selectedCode;
  }

  static void refreshQuoteList(TradeSession session) {
    System.currentTimeMillis();
    if(session.cachedTables != null) {
      int length = session.cachedTables.length;
      for(int i = 0; i < length; i++) {
        if(session.cachedTables[i] != null) {
          String name = session.cachedTables[i].name;
          // quotes must be at least as long as cachedTables. A null table entry leaves its quote
          // slot untouched.
          session.quotes[i] = new TradeRecord(name, session.cachedTables[i].market, session.cachedTables[i].code,
              PinyinUtil.toInitials(StringUtil.normalize(name)), PinyinUtil.toFullPinyin(name),
              PinyinUtil.toFirstLetter(name));
          // 代码为 "0" 时改用备用代码
          if(session.cachedTables[i] != null && session.cachedTables[i].code != null && "0".equals(session.cachedTables[i].code)) {
            session.quotes[i].setCode(session.cachedTables[i].codeAlt);
          }
        }
      }
      // Sorting and wrapping happen only while entries is null. Arrays.asList gives a fixed-size
      // view over quotes.
      if(session.entries == null && session.quotes != null) {
        Arrays.sort(session.quotes, new TradeRecordComparator());
        session.entries = Arrays.asList(session.quotes);
      }
      ArrayList list = new ArrayList();
      list.addAll(session.entries);
      // 名称含搜索关键字的记录加 "#" 前缀后排在最前
      ArrayList matches = new ArrayList();
      String keyword = session.searchKeyword;
      for(TradeRecord record : (ArrayList<TradeRecord>) list) {
        // An empty keyword matches nothing.
        if(record != null && record.name.contains(keyword) && !keyword.equals("")) {
          TradeRecord copy = new TradeRecord();
          copy.copyFrom(record);
          copy.name = "#" + record.name;
          matches.add(copy);
        }
      }
      AppConfig.getInstance().mainState.load();
      if(matches.size() > 0) {
        String symbol = StringUtil.toSymbol(((TradeRecord) matches.get(0)).name);
        String market = ((TradeRecord) matches.get(0)).getMarket();
        String code = ((TradeRecord) matches.get(0)).getCode();
        // lastQuote is filled from the first match only when its stored symbol is empty.
        if(AppConfig.getInstance().mainState.symbol.equals("")) {
          AppConfig.getInstance().mainState.symbol = symbol;
          AppConfig.getInstance().mainState.market = market;
          AppConfig.getInstance().mainState.code = code;
          AppConfig.getInstance().mainState.save();
        }
      }
      // Matches come first, so a matched record appears twice: once with the "#" prefix and once
      // as it was.
      session.entries = new ArrayList();
      session.entries.addAll(matches);
      session.entries.addAll(list);
      UiMessage.show(883);
    }
  }

  private boolean handleStatusPush(DataInputStream stream) {
    Contract rl_conRegested;

    rl_conRegested = new Contract();
    try {
      // On IOException the contract is neither stamped nor registered, but its id still drives the
      // switch below.
      rl_conRegested.read(stream);
      DateTime et_ts = new DateTime();
      et_ts.init();
      et_ts.refresh();
      ContractMath.apply(ContractMath.toTimestamp(et_ts), rl_conRegested, 0, 0);
      ContractRegistry.getInstance().put(rl_conRegested);
      skipMap.put(rl_conRegested.marketId, rl_conRegested.marketId);
    } catch(IOException e) {
      e.printStackTrace();
    }

    short id = rl_conRegested.marketId;
    // The high byte of state picks the listener: 33792 is 0x8400 and 35072 is 0x8900. Other values
    // do nothing.
    switch(state & 0xff00) {
    case 33792:
      if(minuteTrend != null) {
        minuteTrend.loadRecord(minuteTrend.currentTrade, id);
      }
      break;
    case 35072:
      if(klineData != null) {
        klineData.loadRecord(klineData.currentItem, id);
      }
      break;
    default:
      break;
    }
    return true;
  }

  private boolean loadSelfSelectList(DataInputStream stream, PacketHeader header) {
    boolean bl = false;
    int length = 5;
    // 数据不足时视为代码不存在或当前用户无此权限
    int hasExistInSelf = (header.dataLength - 15);

    if(hasExistInSelf >= length)
    {
      int i = 0;
      // Integer division drops a partial record. If KLine.size() were 40, a 135-byte body gives
      // 120 / 60 = 2 records. A body of at least 5 but under one record gives 0 records, yet an
      // empty list is still shown and true is returned.
      int recordSize = (header.dataLength - 15) / (KLine.size() + 16 + 4);

      RawHoldingEntry rec[] = null;
      HoldingEntry item[] = null;
      rec = new RawHoldingEntry[recordSize];
      item = new HoldingEntry[recordSize];
      for(i = 0;i < recordSize;++i) {
        rec[i] = new RawHoldingEntry();
        rec[i].read(stream);
        item[i] = new HoldingEntry();
        item[i].fromRaw(rec[i]);
      }

      int j = 0;
      // itemList holds copies, kept apart from the array handed to the view.
      itemList = new HoldingEntry[item.length];
      for(j = 0;j < item.length;++j) {
        itemList[j] = new HoldingEntry();
        itemList[j].copyFrom(item[j]);
      }
      JMarketView.instance.tradeSession.updateSurplus(item);
      bl = true;
    }
    else
    {
      UiMessage.show(87);
      UiMessage.show("输入的代码不存在,或当前用户无此权限,请重新输入！");
      bl = false;
    }

    return bl;
  }

  private boolean updateMessages(byte[] bodyBytes) {
    PacketCodec codec;
    codec = new PacketCodec(1);
    codec.setPayload(bodyBytes);

    String act = codec.action;
    int messNum = codec.items.length;

    String key = codec.key;

    int size = logList.size();
    int index = -1;

    boolean checkNew = true;

    // There is no break, so the last group with a matching key wins. If none matches, groupItems
    // is a new list of its own and index stays -1, so nothing is written back.
    for(int i = 0; i < size; i++){
      if(key.equals(((StockGroup)logList.get(i)).key)) {
        groupItems = ((StockGroup)logList.get(i)).items;
        index = i;
      }
    }
    if(index == -1)
      groupItems = new LinkedList();

    for(int i = 0; i < messNum; i++){
      if(codec.items[i] == null) {
        checkNew &= true;
        continue;
      }

      // A null item or id counts as "no new message". Any item with an id clears checkNew, even
      // one already in the list.
      if(codec.items[i].id == null) {
        checkNew &= true;
        continue;
      }

      int messageId = Integer.parseInt(codec.items[i].id);

      boolean messageExist = false;
      //判断这条消息已经存在
      int mSize = 0;
      if(groupItems != null) {
        mSize = groupItems.size();
        for(int m = 0; m < mSize; m++) {
          if(messageId == Integer.parseInt(((GroupEntry)groupItems.get(m)).id)) {
            messageExist = true;
            break;
          }
        }
      } else {
        messageExist = false;
      }

      if(!messageExist){
        // Action "0" adds at the head and trims the tail to 200. Action "1" appends only while
        // under 200, otherwise the message is dropped. Other actions add nothing.
        if(act.equals("0")) {
          //操作0为插入本地列表表头
          groupItems.addFirst(codec.items[i]);
          if(groupItems.size() > 200) {//只保留最新的200条消息
            groupItems.removeLast();
          }
        }
        else if(act.equals("1")) {
          //操作1为插入本地列表后面
          if(groupItems.size() < 200)
            groupItems.addLast(codec.items[i]);
        }
      }

      checkNew &= false;
    }

    counter = codec.counter;
    if(index != -1) {
      ((StockGroup)logList.get(index)).counter = counter;
      ((StockGroup)logList.get(index)).items = groupItems;
    }

    // The "no new message" notice appears only when every received item was null or had no id.
    if(messNum > 0 && checkNew == true)
      UiMessage.show("没有新消息！");

    UiMessage.show(872);
    return true;
  }

  /**
   * Any read failure is swallowed, and the result is always true.
   */
  private static boolean skipInt(DataInputStream stream) {
    try {
      stream.readInt();
    } catch(Exception e) {
    }
    return true;
  }

  private boolean updatePushData(DataInputStream stream, PacketHeader header) {
    boolean result = false;
    int capacity = header.dataLength - 15;

    if(capacity == 0)
      return false;

    Vector rt_rtRecSn = new Vector();

    if(Constants.protocolVersion <= 2) {
      boolean fullReceived = false;
      while(fullReceived == false) {
        EntryRecord srt_rtRecTmp = new EntryRecord();
        srt_rtRecTmp.read(stream);
        rt_rtRecSn.addElement(srt_rtRecTmp);

        capacity -= srt_rtRecTmp.length;
        // A zero or negative record length also ends the loop, so a bad length cannot keep it
        // reading forever.
        if(capacity <= 0 || srt_rtRecTmp.length <= 0) {
          fullReceived = true;
        }
      }

      for(int j = 0;j < rt_rtRecSn.size();++j) {
        EntryRecord rtRecTmp = (EntryRecord)rt_rtRecSn.get(j);
        if(itemList!= null){
          for(int k = 0;k < itemList.length;++k){
            if(rtRecTmp.transform.matches(itemList[k].contract.market)) {
              if(rtRecTmp.posZ != 0.0) {
                System.out.println("------------------------------");
                System.out.println("保存数据Name---" + StringUtil.toDisplay(itemList[k].contract.name));
                System.out.println("保存数据Code---" + StringUtil.toCode(itemList[k].contract.code));
                System.out.println("保存数据new---" + itemList[k].lastPrice);
                System.out.println("推送数据new---" + rtRecTmp.posZ);
              }
              itemList[k].applyEntry(rtRecTmp);
            }
          }
        }

        if(pendingItem != null && rtRecTmp.transform.matches(pendingItem.contract.market)) {
          pendingItem.applyEntry(rtRecTmp);
          reportItem(pendingItem);
        }
      }

    } else {
      boolean fullReceived = false;
      while(fullReceived == false) {
        PoseData sn_info = new PoseData();
        sn_info.readFrom(stream);
        rt_rtRecSn.addElement(sn_info);

        capacity -= sn_info.totalSize;

        if(capacity <= 0) {
          fullReceived = true;
        }
      }
      for(int j = 0;j < rt_rtRecSn.size();++j) {
        PoseData sn_info = (PoseData)rt_rtRecSn.get(j);
        if(itemList!= null){
          for(int k = 0;k < itemList.length;++k){
            if(sn_info.frame.market.matches(itemList[k].contract.market)) {
              itemList[k].applyPose(sn_info);
            }
          }
        }

        if(pendingItem != null && sn_info.frame.market.matches(pendingItem.contract.market)) {
          pendingItem.applyPose(sn_info);
          reportItem(pendingItem);
        }
      }
    }
    rt_rtRecSn.removeAllElements();
    JMarketView.instance.tradeSession.updateSurplus(itemList);
    result = true;

    return result;
  }

   public ProductInfo[] marketData = null;

   public PlanAdjuster[] bundles;

private boolean parseSnapshot(DataInputStream is, PacketHeader packetHeader) {
        int count = 0;
        int packetBase = 0;
        packetBase = packetHeader.length - 15;
        if (packetHeader.dataLength > packetBase && packetBase != 0) {
            count = packetHeader.dataLength;
        } else {
            count = packetBase;
        }
        if (5 > count) {
            UiMessage.post(87);
            UiMessage.show("输入的代码不存在,"
                    + "或当前用户无此权限,请重新输入！");
            return false;
        }

        RawHoldingEntry response = new RawHoldingEntry();
        response.read(is);
        EntryRecord quote = new EntryRecord();
        quote.read(is);
        TradeTarget target = new TradeTarget();

        for (int i_32_ = 0; i_32_ <= 0; i_32_++) {
            if (!StringUtil.toText(response.quote.market.code).equals(
                    currentCode)) {
                pendingItem.fromRaw(response);
                pendingItem.applyEntry(quote);

                HoldingEntry item = new HoldingEntry();
                item.copyFrom(pendingItem);

                String buyPrice = "";
                String sellPrice = "";
                String buyVolume = "";
                String sellVolume = "";
                byte b_decimal = item.contract.decimals;
                String lastPrice = StringUtil.format(item.lastPrice,
                        b_decimal);

                if (item.buyCount != 0) {
                    // 最大只取一档
                    buyPrice = StringUtil.format(
                            item.buyLevels[0].price, b_decimal);
                }

                if (item.sellCount != 0) {
                    // 最大只取一档
                    sellPrice = StringUtil.format(
                            item.sellLevels[0].price, b_decimal);
                }

                String szCode = new String(item.contract.code);
                String szName = StringUtil
                        .decode(item.contract.name);
                String iTemp = String.valueOf(mapRequestType(item.contract.market.marketId));

                if (item.buyCount != 0) {
                    buyVolume = String.valueOf(
                            item.buyLevels[0].volume);
                }

                if (item.sellCount != 0) {
                    sellVolume = String.valueOf(
                            item.sellLevels[0].volume);
                }

                // 涨跌
                StringBuffer sz = new StringBuffer();
                float now = item.lastPrice;
                float prev = item.preClose;
                float zd = now - prev;
                String strTmp;
                if (prev != 0 && now != 0) {
                    strTmp = StringUtil
                            .format(zd, b_decimal);
                } else {
                    strTmp = "0";
                }

                sz.delete(0, sz.length());
                sz.append(StringUtil.format(zd * 100 / prev, 2));
                if ((prev == 0)
                        || (now == 0)) {
                    sz.delete(0, sz.length());
                    sz.insert(0, " -");
                }
                String changePercent = sz.toString();

                // 总成交量
                String volume = String.valueOf(item.volume);

                String preClose = StringUtil.format(prev,
                        b_decimal);

                String outerVolume = String.valueOf(item.volume
                        - item.innerTray);

                target.name = szName;
                target.market = StringUtil.toText(item.contract.market.code);
                target.code = szCode;
                target.type = iTemp;
                target.lastPrice = lastPrice;
                target.bidPrice = buyPrice;
                target.askPrice = sellPrice;
                target.bidVolume = buyVolume;
                target.askVolume = sellVolume;
                target.change = strTmp;
                target.changePercent = changePercent;
                target.volume = volume;
                target.preClose = preClose;
                target.outerVolume = outerVolume;
            }
        }

        if (!connected) {
            JMarketView.instance.tradeSession.onRecordUpdate(target);
        } else {
            JMarketView.instance.tradeSession.onRecordUpdate(target);
            // 需要通知
            reportItem(pendingItem);
        }
        return true;

}
private boolean parseTickData(DataInputStream is, PacketHeader packetHeader) {
        Vector<PoseData> local = new Vector<PoseData>();
        Vector<HistoryPoint> points = new Vector<HistoryPoint>();
        int count = 0;
        boolean done = false;
        if (Constants.protocolVersion <= 2) {
            ByteRecord record_1 = new ByteRecord();
            record_1.read(is);
            // 15 is header length
            count = packetHeader.dataLength - 15
                    - 2;
            while (!done) {
                HistoryPoint point = new HistoryPoint();
                point.read(is, record_1.valueA, pendingItem.contract);
                count -= point.info.size;
                if (point.info.size >= 0)
                    points.addElement(point);
                if (point.info.size <= 0 || count <= 0) {
                    done = true;
                }
            }
            int i = points.size();
            HistoryPoint[] records = new HistoryPoint[i];
            for (int j = 0; j < i; j++) {
                records[j] = new HistoryPoint();
                records[j] = points.elementAt(j);
                pendingItem.applyTick(records[j]);
            }
        } else {
            count = packetHeader.dataLength - 15;
            while (!done) {
                PoseData pose = new PoseData();
                pose.readFrom(is);
                local.addElement(pose);

                count -= pose.totalSize;
                if (pose.totalSize <= 0 || count <= 0) {
                    done = true;
                }
            }
            int i = local.size();
            PoseData[] records = new PoseData[i];
            for (int j = 0; j < i; j++) {
                records[j] = new PoseData();
                records[j] = local.elementAt(j);
                pendingItem.applyPose(records[j]);
            }
        }

        HoldingEntry item = new HoldingEntry();
        item.copyFrom(pendingItem);

        String buyPrice = "";
        String sellPrice = "";
        String buyVolume = "";
        String sellVolume = "";
        byte b_decimal = item.contract.decimals;
        String lastPrice = StringUtil.format(item.lastPrice,
                b_decimal);
        if (item.buyCount != 0) {
            // 最大只取一档
            buyPrice = StringUtil.format(
                    item.buyLevels[0].price, b_decimal);
        }
        if (item.sellCount != 0) {
            // 最大只取一档
            sellPrice = StringUtil.format(
                    item.sellLevels[0].price, b_decimal);
        }

        String szCode = new String(item.contract.code);
        String szName =
                StringUtil.decode(item.contract.name);
        String iTemp = String.valueOf(mapRequestType(item.contract.market.marketId));

        if (item.buyCount != 0) {
            buyVolume = String.valueOf(
                    item.buyLevels[0].volume);
        }

        if (item.sellCount != 0) {
            sellVolume = String.valueOf(
                    item.sellLevels[0].volume);
        }

        // 涨跌
        StringBuffer percentText = new StringBuffer();
        float now = item.lastPrice;
        float prev = item.preClose;
        float zd = now - prev;
        String sz;
        if (prev != 0 && now != 0) {
            sz = StringUtil.format(zd,
                    b_decimal);
        } else {
            sz = "0";
        }

        percentText.delete(0, percentText.length());
        percentText.append(StringUtil.format(zd * 100 / prev, 2));
        if ((prev == 0) || (now == 0)) {
            percentText.delete(0, percentText.length());
            percentText.insert(0, " -");
        }
        String changePercent = percentText.toString();

        // 总成交量
        String volume = String.valueOf(item.volume);
        String preClose = StringUtil.format(prev,
                b_decimal);
        String outerVolume = String.valueOf(item.volume
                - item.innerTray);

        TradeTarget target =
                new TradeTarget();
        target.name = szName;
        target.market = StringUtil.toText(item.contract.market.code);
        target.code = szCode;
        target.type = iTemp;
        target.lastPrice = lastPrice;
        target.bidPrice = buyPrice;
        target.askPrice = sellPrice;
        target.bidVolume = buyVolume;
        target.askVolume = sellVolume;
        target.change = sz;
        target.changePercent = changePercent;
        target.volume = volume;
        target.preClose = preClose;
        target.outerVolume = outerVolume;

        JMarketView.instance.tradeSession.updateRecord(target);
        return true;

}
private boolean parseBlockList(DataInputStream is, PacketHeader packetHeader) {
        int count = 0;
        BlockReply response = new BlockReply();
        response.read(is);

        count = (packetHeader.dataLength - 15 - 18)
                / (Constants.titleLength + 53
                + Constants.codeLength + Constants.shortNameLength);
        if (count < 0) {
            count = 0;
        }

        ObjectRecord t1[] = new ObjectRecord[count];
        for (int i54 = 0; i54 < count; i54++) {
            t1[i54] = new ObjectRecord();
            t1[i54].read(is);
        }

        // 表示板块
        if (response.kind == 1) {
            names = null;
            if (count != 0)
                names = new String[count][14];
            UiMessage.post(87);
            for (int i54 = 0; i54 < count; i54++) {
                names[i54][0] = StringUtil
                        .toText(t1[i54].codeBytes).substring(
                                0, 6);

                names[i54][1] = StringUtil
                        .decode(t1[i54].dataBuf);
                names[i54][2] = String
                        .valueOf(t1[i54].widthShort);
                names[i54][3] = String
                        .valueOf(t1[i54].heightShort);
                names[i54][4] = String
                        .valueOf((int) t1[i54].posX);
                names[i54][5] = String
                        .valueOf((int) t1[i54].posY);

                // 更新时间
                {
                    DateTime daTime = new DateTime();
                    daTime.set(t1[i54].startTick);
                    Calendar currentTimer = Calendar
                            .getInstance();
                    DateFormat format1 = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    currentTimer
                            .setTime(new Date(
                                    daTime.year - 1900,
                                    daTime.month - 1,
                                    daTime.day,
                                    daTime.hour,
                                    daTime.minute,
                                    daTime.second));
                    // 加上天数
                    currentTimer.add(
                            Calendar.DAY_OF_YEAR,
                            t1[i54].groupId);

                    String currentTime = format1
                            .format(currentTimer
                                    .getTime());
                    names[i54][6] = StringUtil
                            .formatDate(StringUtil.parseDate(currentTime));
                }

                names[i54][7] = (new StringBuilder(String
                        .valueOf(t1[i54].offsetX))).toString();

                names[i54][8] = (new StringBuilder(String
                        .valueOf(t1[i54].offsetY))).toString();

                names[i54][9] = (new StringBuilder(
                        String.valueOf(t1[i54].weight)))
                        .toString();
            }
            if (count > 0) {
                requestQuotes(t1);
                index = 1;
                return true;
            }

            JQuoteEWS.instance.showBlocks(names);
            return true;
        } else {
            if (response.kind == 2) {
                {
                    alertRows = null;

                    if (AppConfig.getInstance().warningState.newWarningCount == 1) {
                        AppConfig.getInstance().warningState.newWarningCount = 0;
                        AppConfig.getInstance().warningState.save();
                    }

                    if (count != 0)
                        alertRows = new String[count][6];
                    UiMessage.post(87);
                    for (int i54 = 0; i54 < count; i54++) {
                        // 时间
                        DateTime daTime = new DateTime();
                        daTime.set(t1[i54].endTick);
                        alertRows[i54][0] = StringUtil
                                .formatDate(StringUtil.parseDate(daTime
                                        .toDateString()));

                        // 代码
                        alertRows[i54][1] = StringUtil
                                .decode(t1[i54].dataBuf);

                        alertRows[i54][2] = String
                                .valueOf(t1[i54].weight);

                        // 预警类型
                        short flags = t1[i54].mode;
                        String data = "";

                        if ((flags & 1) == 1)
                            data = "超过价格上限 ";
                        if ((flags & 2) == 2)
                            data = "低于价格下限 ";
                        if ((flags & 4) == 4)
                            data = "超过现手上限 ";
                        if ((flags & 8) == 8)
                            data = "超过成交量上限 ";
                        if ((flags & 16) == 16)
                            data = "超过持仓上限 ";
                        if ((flags & 32) == 32)
                            data = "超过金额上限 ";

                        alertRows[i54][3] = data;

                        alertRows[i54][5] = String.valueOf(t1[i54].offsetX);

                        // 状态
                        String stateText = "";

                        if (t1[i54].kindByte == 0) {
                            stateText = "未知";
                        } else {
                            if (t1[i54].kindByte == 1) {
                                stateText = "未触发";
                            } else {
                                if (t1[i54].kindByte == 2) {
                                    stateText = "已触发";
                                } else {
                                    if (t1[i54].kindByte == 3) {
                                        stateText = "已过期";
                                    }
                                }
                            }
                        }

                        alertRows[i54][4] = stateText;
                    }

                    if (count > 0) {
                        requestQuotes(t1);
                        index = 2;
                        return true;
                    }
                    JQuoteEWS.instance.showAlerts(alertRows);
                    return true;
                }

            }
        }
        return true;

}



private boolean loadFromFile(String path) {
        boolean bResult = false;
        DataInputStream aP = null;
        ByteArrayInputStream aByteIntput = null;
        int Item = 0;
        byte lch[] = null;

        XmlListParser s = new XmlListParser();
        boolean bSpierstIncept = false;
        if (AppConfig.getInstance().alertState.saveSelClient == 1) {
            lch = AppConfig.getInstance().stockSelectionState.loadSelection();
            if (lch == null)
                return false;

            String ls = new String(lch);
            if (ls.contains("<"))
                bSpierstIncept = true;
            if (bSpierstIncept) {
                s.parse(lch);
                Item = s.entries.size();
            } else {
                aByteIntput = new ByteArrayInputStream(lch);
                aP = new DataInputStream(aByteIntput);
                Item = (lch.length) / (35);
            }

        } else {
            lch = FileUtil.readBytes(path);
            String rt = null;
            try {
                rt = new String(lch, "UTF-8");
                System.out.println(rt);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (rt.contains("<"))
                bSpierstIncept = true;
            if (bSpierstIncept) {
                s.parse(lch);
                Item = s.entries.size();
            } else {
                aByteIntput = new ByteArrayInputStream(lch);
                aP = new DataInputStream(aByteIntput);
                Item = (lch.length) / (35);
            }

        }

        history.removeAllElements();
        if (bSpierstIncept) {
            HoldingEntry[] tmpHolder = new HoldingEntry[Item];
            for (int idx = 0;idx < Item; idx++) {

                Info tmp = (Info) s.entries.get(idx);
                tmpHolder[idx] = new HoldingEntry();
                try {
                    byte[] key = tmp.getTitle().getBytes("UTF-8");
                    System.arraycopy(key, 0, tmpHolder[idx].contract.market.code, 0, key.length);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                try {
                    tmpHolder[idx].contract.market.marketId = Short.parseShort(tmp.getSummary());
                } catch (Exception e) {

                }


                try {
                    byte[] name = tmp.getUrl().trim().getBytes("UTF-8");
                    System.arraycopy(name, 0, tmpHolder[idx].contract.name, 0, name.length);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                System.arraycopy(tmp.getIcon().getBytes(), 0, tmpHolder[idx].contract.code, 0, tmp.getIcon().length());

                try {
                    tmpHolder[idx].contract.decimals = Byte.parseByte(tmp.getAuthor());
                    tmpHolder[idx].tradeIndex = Integer.parseInt(tmp.getDate());
                    tmpHolder[idx].tradeType = Short.parseShort(tmp.getCategory());
                } catch (Exception e) {

                }

                history.addElement(tmpHolder[idx]);
            }
        } else {
            SizeHolder[] subCodeaHolder = new SizeHolder[Item];
            if (aP == null)
                return false;

            for (int i = 0; i < Item; i++) {
                subCodeaHolder[i] = new SizeHolder();
                subCodeaHolder[i].read(aP);
                HoldingEntry itoadItem;
                itoadItem = new HoldingEntry();
                itoadItem.load(subCodeaHolder[i]);
                history.addElement(itoadItem);
            }

            dirty = true;
        }

        bResult = true;

        return bResult;

}
private boolean parseStockList(DataInputStream is, PacketHeader packetHeader) {
        boolean bRet = false;
        int count = 0;
        int packetBase = 0;

        packetBase = packetHeader.dataLength - 15;
        {
            {
                if (packetBase >= 5) {
                    if (packetBase != 0) {
                        UiMessage.post(881);
                        try {
                            if (Constants.protocolVersion <= 2) {
                                orders = null;
                                count = (packetBase)
                                        / (KLine.size());
                                orders = new HoldingEntry[count];
                                for (int i = 0; i < count; i++) {
                                    orders[i] = new HoldingEntry();
                                    orders[i].contract.read(is);
                                }
                            } else
                            {
                                Vector<PoseData> local = new Vector<PoseData>();

                                PoseData pose;
                                boolean done = false;

                                while (!done) {
                                    pose = new PoseData();
                                    pose
                                            .readFrom(is);
                                    local.addElement(pose);

                                    packetBase -= (pose.totalSize);
                                    if (pose.totalSize <= 0 || packetBase <= 0) {
                                        done = true;
                                    }
                                }
                                count = local.size();
                                orders = null;
                                orders = new HoldingEntry[count];
                                for (int j = 0; j < count; j++) {
                                    orders[j] = new HoldingEntry();
                                    orders[j].applyPose(local.elementAt(j));
                                }
                            }

                            if (state != 36864) {
                                if (count == 1) {
                                    UiMessage
                                            .post(83);
                                } else if (count > 1) {
                                    UiMessage
                                            .post(84);
                                }
                            }
                            bRet = true;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    bRet = true;
                } else {
                    UiMessage.post(87);
                    UiMessage.show("输入的代码不存在,"
                            + "或当前用户无此权限,请重新输入！");
                }

            }
        }
        return bRet;

}
private boolean sendRequest(String queryKey) {

        cancelPoll();
    this.queryKey = queryKey;
        boolean bRet = true;
        {
            DataRecord record = new DataRecord();
            record.header = new PacketHeader();
            record.header.command.type = 54;
            record.header.command.sessionId = sessionId;

            {
                // 15 为包头长度
                record.header.length = (15 + (Constants.codeLength));
            }
            {
                byte[] codeByte = queryKey.getBytes();
                int codeLen = codeByte.length;

                for (int i = 0; i < codeLen; i++) {
                    record.payload[i] = codeByte[i];
                }
            }
            if (AppConfig.online)
                bRet = requestData(record);
        }

        return bRet;

}
// 用code判断股票是否存在
public static boolean hasCode(int code) {
        boolean y = false;

        if (ContractRegistry.getInstance().find(code) != null) {
            y = true;
        }
        return y;

}
private boolean parseIndexList(DataInputStream is, PacketHeader packetHeader) {
        int packetBase = packetHeader.dataLength - 15;

        Vector result = new Vector();
        boolean done = false;

        while (!done) {
            PlanAdjuster target = new PlanAdjuster();
            target.read(is);

            result
                    .addElement(target);

            int addition = 13;
            if (target.itemCount > 0) {
                addition = 13 + target.itemCount
                        * ((target.types[0].count * 4) + 14);
            }

            packetBase -= (addition);
            if (addition <= 0 || packetBase <= 0) {
                done = true;
            }
        }

        int i = result.size();
        if (i > 0)
        {
            bundles = new PlanAdjuster[i];
        }
        for (int j = 0; j < i; j++)
        {
            bundles[j] = (PlanAdjuster) result.get(j);
        }

        UiMessage.post(1106);
        // 把对象转换成字符串存储起来
        String data = adjustersToXml(bundles);
        AppConfig.getInstance().serverState.setTradeTime(data);

        return true;

}
private boolean parseHistory(DataInputStream is, PacketHeader packetHeader) {
        int count = (packetHeader.dataLength - 15)
                / (4 + Constants.shortNameLength
                + Constants.fullNameLength + Constants.codeLength);
        if (count < 0) {
            count = 0;
        }

        MarketItem[] items = new MarketItem[count];
        for (int i = 0; i < count; i++) {
            items[i] = new MarketItem();
            MarketItem item = items[i];

            {
                try {
                    item.id = (is.readShort());
                    item.type = (is.readShort());
                    is.read(item.name);
                    is.read(item.fullName);
                    is.read(item.code);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        marketItems = items;
        UiMessage.post(1105);

        {
            {
                int requestId[] = {0};
                if (Constants.protocolVersion <= 2) {
                    {
                        bundles = null;
                    }

                } else
                {

                    if (Constants.protocolVersion > 2) {
                    int length = requestId.length;
                    CodeListRequest request = new CodeListRequest();
                    request.header = new PacketHeader();
                    request.entries = new IntArrayRecord[length];
                    for (int i = 0; i < length; i++) {
                        request.entries[i] = new IntArrayRecord();
                        request.entries[i].total = requestId[i];
                    }
                            request.header.command = new CommandHeader();
                            request.header.length = (length * 20 + 15);
                            request.header.command.type = 59;
                            request.header.command.sessionId = sessionId;
                    requestData(request);

                    return true;
                    }
                }

                return true;
            }
        }

    }

public static String indexName(int loadInrk) {
        String indexName = null;
        if (loadInrk == 1) {
            indexName = "上证Ａ股";
        } else if (loadInrk == 2) {
            indexName = "上证Ｂ股";
        } else if (loadInrk == 1001) {
            indexName = "深证Ａ股";
        } else if (loadInrk == 1002) {
            indexName = "深证Ｂ股";
        } else if (loadInrk == 5) {
            indexName = "上证债券";
        } else if (loadInrk == 1006) {
            indexName = "深证债券";
        } else if (loadInrk == 3) {
            indexName = "上证基金";
        } else if (loadInrk == 1003) {
            indexName = "深证基金";
        }

        return indexName;

}
public static int isSpecialMarket(int mtype) {
        int type = 0;
        switch (mtype) {
            case 0:
            case 5:
            case 8:
            case 9:
            case 11:
                type = 1;
                break;
        }
        return type;

}
   public String lastQueryData;
   private ConnectionCheckTask pollRefresher;
   public String title = null;
   public int lastPage = 0;
   public Vector queue = new Vector();
   public boolean busy = false;
   public HoldingEntry[] extraEntries = null;
   public int selectedIndex = 0;
   public boolean refreshing = false;
   public short requestTag = 0;
   public int itemCount = 0;
   private ContractCode[] contractCodes;
   private HoldingEntry selectedEntry;

   private static String getMessageText(int code) {
      String text = "";
      switch(code) {
      case -2:
         text = "\u8be5\u529f\u80fd\u53ea\u5728\u81ea\u9009\u4e2d\u6709\u6548\uff01";
         break;
      case -1:
         text = "\u8be5\u54c1\u79cd\u5df2\u5b58\u5728\u4e8e\u81ea\u9009\u4e2d\uff01";
         break;
      case 0:
         text = "\u6210\u529f\u6dfb\u52a0\u8be5\u54c1\u79cd\u5230\u81ea\u9009\u4e2d\uff01";
         break;
      case 1:
         text = "\u8be5\u54c1\u79cd\u5df2\u5b58\u5728\u4e8e\u81ea\u9009\u4e2d\uff01";
         break;
      case 2:
         text = "\u6210\u529f\u6dfb\u52a0\u8be5\u54c1\u79cd\u5230\u81ea\u9009\u4e2d\uff01";
         break;
      case 3:
         text = "\u5df2\u7ecf\u662f\u7b2c\u4e00\u4e2a\uff0c\u65e0\u6cd5\u7ee7\u7eed\u4e0a\u79fb\uff01";
         break;
      case 4:
         text = "\u5df2\u7ecf\u6700\u540e\u4e00\u4e2a\uff0c\u65e0\u6cd5\u7ee7\u7eed\u4e0b\u79fb\uff01";
         break;
      case 5:
         text = "\u4e0a\u4f20\u81ea\u9009\u5931\u8d25\uff01";
         break;
      case 6:
         text = "\u5df2\u8d85\u8fc7\u6700\u5927\u81ea\u9009\u6570\uff08\u6700\u591a50\u4e2a\u81ea\u9009\uff09\uff01";
         break;
      default:
         break;
      }

      if(code == 0 || code == 2) {
         UiMessage.show(869);
      }

      return text;
   }

   private static int tradeTypeIndex(int type) {
      int index = 0;
      if(type == 3000 || type == 3009) {
         index = 0;
      } else if(type == 3001) {
         index = 1;
      } else if(type == 3002) {
         index = 2;
      } else if(type == 3003) {
         index = 3;
      }

      return index;
   }

   private boolean removeCached(int market) {
      System.out.println("======请求市场信息=====" + market);
      MarketRequest request = new MarketRequest();
      request.header = new PacketHeader();
      request.market = (short)market;
      request.header.length = 17;
      request.header.command.type = 50;
      request.header.command.sessionId = sessionId;
      boolean sent;
      if(AppConfig.online) {
         sent = requestData(request);
      } else {
         sent = true;
      }

      return sent;
   }

   public static synchronized void resetInstance() {
      instance = null;
      if(refreshTimer != null) {
         refreshTimer.cancel();
         refreshTimer = null;
         refreshTask = null;
      }
   }

   public final void requestMarketList() {
      state = 28928;
      if(newsList == null) {
         newsList = new NewsListManager(this);
      }

      if(newsList.pageStack.size() <= 0) {
         requestInfoRange(false, 50, 0, 20);
      }
   }

   public final void cancelPoll() {
      synchronized(this) {
         if(pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
            pollRefresher = null;
         }

      }
   }

   public final boolean dispatchAction() {
      PlanMessage[] items = null;
      if(AppConfig.localMode) {
         if(selectedEntry != null) {
            UiMessage.show(1096);
         } else {
            requestByItem((PlanMessage)null);
         }
      } else {
         switch(state & 0xff00) {
         case 28672:
         case 34816:
            KLine[] kLines = quoteList.getKLines();
            if(AppConfig.online) {
               if(kLines != null) {
                  int length = kLines.length;
                  items = new PlanMessage[length];

                  for(int i = 0; i < length; ++i) {
                     items[i] = new PlanMessage();
                     if(kLines[i] != null) {
                        items[i] = kLines[i].market;
                     } else {
                        items[i] = null;
                     }
                  }
               }

               submitOrders(items, 9);
            }
            break;
         case 28928:
            requestByItem((PlanMessage)null);
            break;
         case 33792:
         case 35072:
         case 36608:
            if(currentItem != null) {
               requestByItem(currentItem.contract.market);
               break;
            }
            requestByItem((PlanMessage)null);
            break;
         default:
            requestByItem((PlanMessage)null);
            break;
         }
      }

      return true;
   }

   public final void clearPending() {
      state = 28672;
      if(quoteList != null) {
         quoteList.holdings = null;
      }

      showWatchList(false);
   }

   public final String getQuery() {
      return f10Content;
   }

   public final void clearQuery() {
      f10Content = "";
   }

   public final String getStockCode() {
      return StringUtil.toCode(getCurrentItem().contract.code);
   }

   public final String getStockName() {
      return StringUtil.format(getCurrentItem().contract.name);
   }

   public final boolean requestServerTime() {
      SimpleRequest request = new SimpleRequest();
      request.header = new PacketHeader();
      request.header.command.type = 57;
      request.header.command.requestId = 57;
      request.header.command.sessionId = sessionId;
      request.header.length = 19;
      boolean sent;
      if(AppConfig.online) {
         sent = requestData(request);
      } else {
         sent = true;
      }

      return sent;
   }

   public final boolean requestVersion() {
      System.out.println("--请求版本号--");
      SimpleRequest request = new SimpleRequest();
      request.header = new PacketHeader();
      request.header.command.type = 4;
      request.header.command.sessionId = sessionId;
      request.header.length = 19;
      request.header.command.requestId = 126;
      boolean sent;
      if(AppConfig.online) {
         sent = requestData(request);
      } else {
         sent = true;
      }

      return sent;
   }

   public final int getListCategory() {
      int category = 1;
      switch(quoteList != null ? quoteList.listType : -1) {
      case 1:
      case 4:
      case 6:
      case 7:
         category = 2;
         break;
      case 2:
         category = 3;
         break;
      case 3:
      case 10:
         category = 4;
         break;
      case 8888:
         category = 0;
         break;
      default:
         break;
      }

      return category;
   }

   public final void applyPending() {
      int index = 0;
      try {
         switch(state & 0xff00) {
         case 28672: {
            QuoteView view = this.quoteList;
            if(view.holdings != null) {
               int count = view.holdingCount();
               for(; index < count; ++index) {
                  MarketCache.instance.storeQuote(view.getKLines()[index], view.holdings[index]);
               }
            }
            break;
         }
         case 33792:
            minuteTrend.save();
            break;
         case 34816: {
            QuoteView view = this.quoteList;
            int nextPage = view.pageIndex + 1;
            // at most five pages are cached
            if(nextPage <= 5 && AppState.level >= AppState.minLevel && view.pendingCount <= 0 && view.holdings != null) {
               int count = view.holdingCount();
               PlanMessage[] items = new PlanMessage[count];
               for(; index < count; ++index) {
                  MarketCache.instance.storeQuote(view.getKLines()[index], view.holdings[index]);
                  items[index] = new PlanMessage();
                  items[index].copyFrom(view.getKLines()[index].market);
               }
               if(view.rankMode) {
                  MarketCache.instance.putEntry(view.session.currentMarket, items, view.pageIndex, view.rankInfo, view.sortField, view.sortOrder);
                  view.rankCached = view.cacheEnabled;
               } else {
                  if(!view.silent) {
                     MarketCache.instance.store.put(view.session.currentMarket, view.session.byteCode, items, view.pageIndex, view.rankInfo, AppState.level);
                  }
                  view.listCached = view.cacheEnabled;
               }
            }
            break;
         }
         case 35072:
            klineData.refresh();
            break;
         default:
            break;
         }
      } catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   public final void reloadCacheEntries() {
      int size = MarketCache.instance.groups.size();
      for(int i = 0; i < size; ++i) {
         QuoteCache entry = (QuoteCache)MarketCache.instance.groups.elementAt(i);
         updateCache(entry.items.size(), entry);
      }

      int keyCount = MarketCache.instance.recentKeys.size();
      for(int i = 0; i < keyCount; ++i) {
         String[] parts = MarketCache.parseKey((String)MarketCache.instance.recentKeys.elementAt(i));
         if(parts != null) {
            short market = (short)Integer.parseInt(parts[0]);
            QuoteCache entry = MarketCache.instance.getGroup(market, false);
            if(entry != null) {
               updateCache(entry.items.size(), entry);
            }
         }
      }
   }

   public final int findContractCode(String name, int market) {
      short code = 0;
      if(contractCodes != null) {
         int length = contractCodes.length;
         String key = name.replaceAll("[0-9 ]", "").trim();
         for(int i = 0; i < length; ++i) {
            if(StringUtil.format(contractCodes[i].name).trim().trim().toUpperCase().equals(key.trim().toUpperCase()) && market == contractCodes[i].market) {
               code = contractCodes[i].code;
            }
         }
      }

      return code;
   }

   public final void selectDetailRow(int row) {
      if((state & 0xff00) == 35072) {
         klineData.select(row);
      }

      klineData.rowCount = MarketListView.rows.length;
   }

   public final void setContext(Context context) {
      this.appContext = context;
   }

   public final void setProducts(ProductInfo[] list) {
      int length = list.length;
      Vector matches = new Vector();
      for(int i = 0; i < length; ++i) {
         if(list[i].tag.equals("TD")) {
            matches.addElement(list[i]);
         }
      }

      int size = matches.size();
      if(size > 0) {
         cachedTables = new ProductInfo[size];
         quotes = new TradeRecord[size];
      }

      for(int i = 0; i < size; ++i) {
         cachedTables[i] = new ProductInfo();
         cachedTables[i] = (ProductInfo)matches.elementAt(i);
      }

      matches.removeAllElements();
      UiMessage.show(884);
   }

   public final boolean init() {
      state = -1;
      if(quoteList == null) {
         quoteList = new QuoteView(this);
      }

      if(minuteTrend == null) {
         minuteTrend = new StrategyManager(this);
      }

      if(klineData == null) {
         klineData = new ExtraClickListener(this);
      }

      if(newsList == null) {
         newsList = new NewsListManager(this);
      }

      return true;
   }

   public final boolean requestRank(byte sortType, byte sortOrder, int start, int count) {
      quoteList.requestMode = 2;
      return requestRank((byte)1, (short)currentMarket, sortType, sortOrder, start, count);
   }

   public final boolean requestRank(byte kind, short market, byte sortType, byte sortOrder, int start, int count) {
      if(start == 0) {
         this.quoteList.pendingCount = 0;
      }

      state = 34817;
      if(this.quoteList.requestMode == 2) {
         this.quoteList.silent = true;
      } else {
         this.quoteList.silent = false;
      }

      // server column id for the chosen sort type
      int column;
      switch(sortType) {
      case 1:
         column = 15;
         break;
      case 2:
         column = 2;
         break;
      case 3:
         column = 1;
         break;
      case 4:
         column = 9;
         break;
      case 5:
         column = 14;
         break;
      case 6:
         column = 3;
         break;
      case 7:
         column = 4;
         break;
      case 8:
         column = 7;
         break;
      case 9:
         column = 10;
         break;
      case 10:
         column = 31;
         break;
      case 11:
         column = 11;
         break;
      case 12:
         column = 12;
         break;
      case 13:
         column = 19;
         break;
      case 14:
         column = 18;
         break;
      case 15:
         column = 26;
         break;
      case 16:
         column = 29;
         break;
      case 17:
         column = 30;
         break;
      case 18:
         column = 27;
         break;
      case 19:
         column = 28;
         break;
      case 21:
         column = 13;
         break;
      case 22:
         column = 8;
         break;
      case 23:
         column = 25;
         break;
      default:
         column = 0;
         break;
      }

      if(column != this.quoteList.sortColumn && start == 0) {
         this.quoteList.sortColumn = column;
         this.quoteList.reset(true);
      }

      if(this.quoteList.rankMode) {
         if(!this.quoteList.rankCached) {
            QuoteView view = this.quoteList;
            int page = this.quoteList.pageIndex;
            int cachedField = this.quoteList.sortField;
            byte cachedOrder = this.quoteList.sortOrder;
            int loaded;
            // at most five pages are cached
            if(page + 1 > 5) {
               loaded = 0;
            } else if(AppState.level < AppState.minLevel) {
               loaded = 0;
            } else if(view.pendingCount > 0) {
               loaded = 0;
            } else {
               int missing = 0;
               QuoteSnapshot snapshot = MarketCache.instance.findEntry(market, page, cachedField, cachedOrder);
               if(snapshot == null) {
                  loaded = 0;
               } else {
                  PlanMessage[] items = snapshot.getItems();
                  if(items != null) {
                     int length = items.length;
                     HoldingEntry[] holdings = new HoldingEntry[length];
                     KLine[] kLines = new KLine[length];
                     for(int i = 0; i < length; ++i) {
                        holdings[i] = MarketCache.instance.getInfo(items[i]);
                        kLines[i] = MarketCache.instance.findQuote(items[i]);
                        if(holdings[i] == null || kLines[i] == null) {
                           missing = 1;
                           break;
                        }
                     }

                     long savedAt = snapshot.getTimestamp();
                     long now = System.currentTimeMillis();
                     // a cached page stays valid for three minutes
                     if(now - savedAt <= 180000L && missing == 0) {
                        view.holdings = null;
                        view.holdings = holdings;
                        view.rankInfo = snapshot.getCount();
                        view.refresh();
                        view.session.submitOrders(items, 1);
                        view.fromCache = true;
                        loaded = 1;
                     } else {
                        loaded = 0;
                     }
                  } else {
                     view.holdings = null;
                     loaded = 0;
                  }
               }
            }

            if(loaded != 0) {
               return false;
            }
         }
      } else if(!this.quoteList.listCached && this.quoteList.loadCachedList(market, kind, this.quoteList.pageIndex)) {
         return false;
      }

      RankRequest request = new RankRequest();
      request.header = new PacketHeader();
      request.query = new RankQuery();
      lastPage = this.quoteList.pageIndex;
      this.quoteList.requestTag = requestTag;
      request.query.sortType = sortType;
      request.query.sortOrder = sortOrder;
      request.query.start = (short)start;
      request.query.count = (short)count;
      request.query.option = 1;
      request.query.fieldCount = 11;
      request.query.marketCount = 1;
      request.query.markets = new MarketKey[1];
      request.query.markets[0] = new MarketKey();
      request.query.markets[0].kind = kind;
      request.query.markets[0].market = market;
      // three bytes per market entry
      request.header.length = request.query.marketCount * 3 + 13 + 15;
      request.header.command.type = 53;
      request.header.command.sessionId = sessionId;
      lastReqId = request.header.command.type;
      return requestData(request);
   }

   public final boolean requestKline(int count, int period, int startDate, int endDate, int subType) {
      boolean sent = false;
      DateTime date = new DateTime();
      date.set(startDate);
      if(date.year < 2037 && date.year > 1980) {
         if(count <= 0) {
            count = 10;
         }

         if(currentItem == null) {
            if(klineData.currentItem == null) {
               return sent;
            }

            currentItem = new HoldingEntry();
            currentItem.copyFrom(klineData.currentItem);
         }

         KlineRequest request = new KlineRequest();
         request.header = new PacketHeader();
         request.body = new KlineRequestBody();
         request.header.command.type = 150;
         request.header.length = Constants.itemSize + 2 + 12 + 15;
         request.header.command.sessionId = sessionId;
         request.header.command.requestId = subType;
         request.body.item = new PlanMessage();
         request.body.item.copyFrom(currentItem.contract.market);
         request.body.count = (byte)count;
         request.body.offset = 0;
         request.body.source = 53;
         request.body.period = (byte)period;
         request.body.startDate = startDate;
         request.body.endDate = endDate;
         sent = AppConfig.online ? requestData(request) : true;
      }

      return sent;
   }

   public final boolean requestDetail(int kind, int count, int period, int start, int end, int subType) {
      DetailRequest request = new DetailRequest();
      request.header = new PacketHeader();
      request.header.command.type = 156;
      request.header.length = Constants.itemSize + 2 + 14 + 15;
      request.header.command.sessionId = sessionId;
      request.header.command.requestId = subType;
      request.item = new PlanMessage();
      request.item.copyFrom(currentItem.contract.market);
      request.source = 53;
      request.kind = (byte)kind;
      request.count = (short)count;
      request.offset = 0;
      request.period = (byte)period;
      request.start = start;
      request.end = end;
      return AppConfig.online ? requestData(request) : true;
   }

   public final boolean subscribe(int mode, int count, int[] codes) {
      int index = 0;
      cancelPoll();
      SubscribeRequest request = new SubscribeRequest();
      request.header = new PacketHeader();
      request.header.command.type = 552;
      request.header.command.sessionId = sessionId;
      request.mode = (short)mode;
      if(mode == 2 && codeTable != null) {
         int length = codeTable.length;
         request.count = (short)length;
         request.codes = new short[length];
         if(codes != null) {
            for(; index < length; ++index) {
               request.codes[index] = Short.parseShort(codeTable[index][5]);
            }
         }
      } else {
         request.count = (short)count;
         request.codes = new short[count];
         if(codes != null) {
            for(; index < count; ++index) {
               request.codes[index] = (short)codes[index];
            }
         }
      }

      request.header.length = request.count * 2 + 20 + 15;
      return AppConfig.online ? requestData(request) : true;
   }

   public final boolean requestInfoList(int kind, String infoIndex, int count, String market, String code) {
      boolean sent = true;
      StringBuffer buffer = new StringBuffer();
      if(kind == 1) {
         buffer.append("5");
      } else {
         buffer.append("3");
      }

      buffer.append('\u0001');
      buffer.append("0");
      buffer.append('\u0001');
      buffer.append("0");
      buffer.append('\u0001');
      buffer.append("InfoIndex");
      buffer.append('\u0001');
      if(kind == 1) {
         buffer.append("Market");
         buffer.append('\u0001');
         buffer.append("Code");
         buffer.append('\u0001');
      }

      buffer.append("BeginPos");
      buffer.append('\u0001');
      buffer.append("Count");
      buffer.append('\u0001');
      buffer.append(infoIndex);
      buffer.append('\u0001');
      if(kind == 1) {
         buffer.append(market);
         buffer.append('\u0001');
         buffer.append(code);
         buffer.append('\u0001');
      }

      byte[] body = StringUtil.encode(buffer.append(String.valueOf(0)).append('\u0001').append(String.valueOf(count))
            .append('\u0001').toString());
      TextRequest request = new TextRequest();
      request.header = new PacketHeader();
      request.header.length = body.length + 15;
      request.header.command = new CommandHeader();
      request.header.command.type = 1001;
      request.header.command.sessionId = sessionId;
      request.body = body;
      return AppConfig.online ? requestData(request) : sent;
   }

   public final boolean sendQuery(int kind, byte[] data) {
      cancelPoll();
      lastQueryData = StringUtil.decode(data);
      QueryRequest request = new QueryRequest();
      request.header = new PacketHeader();
      request.header.command.type = 58;
      request.header.command.sessionId = sessionId;
      request.header.length = Constants.itemSize + 2 + Constants.keySize + Constants.valueSize + 15;
      request.kind = (short)kind;
      request.data = data;
      return AppConfig.online ? requestData(request) : true;
   }

   public final boolean requestHistory(HoldingEntry entry, int start, int count, int subType) {
      minuteTrend.ready = false;
      HistoryRequest request = new HistoryRequest();
      request.header.length = Constants.itemSize + 2 + 10 + 15;
      request.header.command.type = 152;
      request.header.command.sessionId = sessionId;
      request.header.command.requestId = subType;
      request.body.item.copyFrom(entry.contract.market);
      request.body.source = 53;
      DayInfo day = minuteTrend.getDayInfo();
      DateTime date = new DateTime();
      ContractMath.toDateTime(day.time, date);
      request.body.date = date.toInt();
      request.body.offset = 0;
      request.body.start = (short)start;
      request.body.count = (short)count;
      minuteTrend.ready = false;
      minuteTrend.setQuery(request.body);
      minuteTrend.setDayInfo(day);
      return AppConfig.online ? requestData(request) : true;
   }

   public final boolean sendAccountRequest(AccountRequest source) {
      cancelPoll();
      AccountRequest request = new AccountRequest();
      request.header = new PacketHeader();
      request.header.command.type = 551;
      request.header.command.sessionId = sessionId;
      request.header.length = Constants.itemSize + 33 + Constants.extraSize + 15;
      request.header.command.requestId = 230;
      request.type = source.type;
      System.arraycopy(source.key, 0, request.key, 0, source.key.length);
      request.account = source.account;
      request.name = source.name;
      request.idNumber = source.idNumber;
      request.phone = source.phone;
      request.mobile = source.mobile;
      request.email = source.email;
      request.address = source.address;
      request.postcode = source.postcode;
      request.bankAccount = source.bankAccount;
      System.arraycopy(source.extra, 0, request.extra, 0, source.extra.length);
      return AppConfig.online ? requestData(request) : true;
   }

   public final boolean requestByItem(PlanMessage item) {
      int mode = 1;
      boolean sent;
      if(!AppConfig.online) {
         sent = false;
      } else {
         PlanMessage[] items = null;
         if(item != null) {
            items = new PlanMessage[]{new PlanMessage()};
            items[0].copyFrom(item);
         }

         switch(state & 0xff00) {
         case 36608:
            if(!AppConfig.localMode) {
               mode = 2;
            }
            break;
         default:
            break;
         }

         sent = submitOrders(items, mode);
      }

      return sent;
   }
    public ProductInfo[] contracts = null;
    public int index2 = 0;
    public int contractValue = 0;
    private boolean stockCodeRequested;
    private DealRecord[] bottomData;
    private HoldingEntry pushItem;

    public final boolean sendRequest(WarnOrder originalOrder) {

        cancelPoll();
        WarnOrder modifyOrder = new WarnOrder();
        modifyOrder.header = new PacketHeader();
        modifyOrder.header.command.type = 553;
        modifyOrder.header.command.sessionId = sessionId;
        modifyOrder.header.length = Constants.accountLength + 1 + Constants.codeLength + 6 + 28 + 15;

        modifyOrder.warnId = originalOrder.warnId;
        modifyOrder.market = originalOrder.market;
        System.arraycopy(originalOrder.contractCode, 0, modifyOrder.contractCode, 0, originalOrder.contractCode.length);
        modifyOrder.direction = originalOrder.direction;
        modifyOrder.priceType = originalOrder.priceType;
        modifyOrder.price = originalOrder.price;

        modifyOrder.upperPrice = originalOrder.upperPrice;
        modifyOrder.lowerPrice = originalOrder.lowerPrice;
        modifyOrder.beginTime = originalOrder.beginTime;
        modifyOrder.endTime = originalOrder.endTime;
        modifyOrder.alertMode = originalOrder.alertMode;
        modifyOrder.status = originalOrder.status;

        System.arraycopy(originalOrder.remark, 0, modifyOrder.remark, 0, originalOrder.remark.length);
        boolean success = true;
        if (AppConfig.online)
         success = requestData(modifyOrder);
        return success;
    }

    public final boolean refreshQuotes(ConfigTable item, int index) {
        boolean bLoaded = false;
        if (this.orderedServers != null) {
            if (this.orderedServers.length <= 1) {
                index = 0;
            }
            if (this.orderedServers.length < index + 1) {
                index = 0;
            }
            setCurrentStock(this.orderedServers[index]);
            UiMessage.sendText("正在登录行情...", 1365);
            // 行情连线
            ItemPayloadRecord ews=buildRequest(item);
            quoteConnection.start(this.orderedServers, ews, index);
            bLoaded = true;
        }
        return bLoaded;
    }

    public final boolean requestStockCode(String stockCode) {
        boolean success = true;
        if (stockCode == null) {
            stockCode = requestedCodes[0];
        } else {
            requestedCodes = new String[]{stockCode};
        }
        stockCodeRequested = true;
        cancelPoll();
        try {
            CodeRequest request = new CodeRequest(1);
            request.header = new PacketHeader();
            request.header.command.type = 154;
            request.header.command.sessionId = sessionId;
            request.header.command.requestId = 222;
            request.header.length = request.size() + 15;
            request.items[0].type = 48;
            byte[] bytes = stockCode.getBytes();
            int length = bytes.length;
            for (int i = 0; i < length; i++) {
                request.items[0].codes[i] = bytes[i];
            }
            if (AppConfig.online) {
                success = requestData(request);
            }
            return success;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    public final boolean sendInfoQuery(String infoType, String infoId, String back, String count) {
        boolean success = true;
        PacketCodec dataCodec = new PacketCodec(10);
        dataCodec.put("InfoType", infoType);
        dataCodec.put("UserID", String.valueOf(userInfo.userId));
        dataCodec.put("InfoID", infoId);
        dataCodec.put("Count", count);
        dataCodec.put("Back", back);
        RawPacket dataBuffer = new RawPacket();
        dataBuffer.header = new PacketHeader();
        dataBuffer.body = dataCodec.toBytes();
        dataBuffer.header.command.type = 601;
        dataBuffer.header.command.sessionId = sessionId;
        dataBuffer.header.length = dataBuffer.body.length + 15;
        dataBuffer.header.flags = 1;
        return AppConfig.online ? requestData(dataBuffer) : success;
    }

    public final boolean requestStockData(short marketNo, byte stockType,int k,int count) {
        boolean success=false;
        short lookupNo = marketNo;
        if (k == 0) {
            this.quoteList.loadedCount = 0;
        }

        state = 34817;
        if (this.quoteList.loadState == 2) {
            this.quoteList.reloading = true;
        } else {
            this.quoteList.reloading = false;
        }
        if (this.awaitingReply) {
            this.quoteList.clear();
            this.quoteList.resetView();
        }

        if (!this.awaitingReply && this.quoteList.hasCached(lookupNo, stockType,this.quoteList.pageIndex)) {
            UiMessage.sendState(87);
        } else {
            this.quoteList.ready = false;
            this.quoteList.loadState = 1;
            this.quoteList.beginLoad();
            ListPageRequest kLineReq = new ListPageRequest();
            kLineReq.header = new PacketHeader();
            kLineReq.params = new HistoryParams();
            kLineReq.header.length = 24;
            kLineReq.header.command.type = 52;
            kLineReq.header.command.sessionId=sessionId;
            lastReqId = kLineReq.header.command.type;
            kLineReq.params.stock.code = marketNo;
            kLineReq.params.stock.type = stockType;
            this.currentMarket = marketNo;
            this.byteCode = stockType;
            this.quoteList.code = this.currentMarket;
            this.index2 = this.quoteList.period;

            kLineReq.params.begin = (short) k;// 开始位
            kLineReq.params.count = (short)count;
            kLineReq.params.mode = 1;
            kLineReq.params.replyType = 53;

            success = AppConfig.online ? requestData(kLineReq) : true;
        }
        return success;
    }

    /**
     * 处理界面数据切换
     */
    public final boolean handleMode(boolean bCode) {
        boolean success=true;
        if (AppConfig.pushMode) {
            if(pushItem!=null){
                requestQuotesByCode(new String[]{StringUtil.fromBytes(pushItem.contract.code)});
            }
            else
                 requestQuotesByCode(null);
        } else {
            this.awaitingReply=bCode;
            boolean handled;
            switch (state & 0xff00) {
                case 28672:
                    quoteList.showHistory(this.history);
                    handled = true;
                    break;
                case 28928:
                    if (!bCode) {
                        UiMessage.sendState(86);
                        requestMarketList();
                        handled = true;
                        break;
                    }
                    handled = false;
                    break;
                case 33792:
                    minuteTrend.pageIndex = 0;
                    handled = requestTrend();
                    break;
                case 34816:
                    this.quoteList.reset();
                    this.quoteList.rowIndex = -2;
                    this.sendOrder();
                    handled = true;
                    break;
                case 35072:
                    this.klineData.loading = false;
                    int period = QuoteGlobal.mode;
                    this.klineData.position = 0;
                    sendQuery(period, this.klineData.mode, false);
                    handled = true;
                    break;
                case 36608:
                    handled = requestLogin();
                    break;
                default:
                    UiMessage.sendState(87);
                    return false;
            }

            awaitingReply = false;
            if (!handled) {
                UiMessage.sendState(87);
            }
        }
        return  success;
    }

    /**
     * 发送信息请求
     */
    public final boolean requestInfoRange(boolean isDownload,int infoIndex,int beginPos,int infoCount) {
        boolean success=true;
        if (isDownload) {

            if (newsList.loadInfo(infoIndex,infoCount))
                 return false;
        }

        NewsListManager.lastRequestTime=System.currentTimeMillis();
        state = 28928;

        String body = "3" + "\u0001" +
                "0" + "\u0001" +
                "0" + "\u0001" +
                "InfoIndex" + "\u0001" +
                "BeginPos" + "\u0001" +
                "Count"+"\u0001"+infoIndex+"\u0001"+
                beginPos + "\u0001" +
                infoCount + "\u0001" +
                 "\u0001";
        byte[] message = StringUtil.encode(body);
        TextRequest infoReq = new TextRequest();
        infoReq.header = new PacketHeader();
        infoReq.header.length = message.length+ 15;
        infoReq.header.command = new CommandHeader();
        infoReq.header.command.type = 1001;
        infoReq.header.command.sessionId = sessionId;

        infoReq.body = message;
        if (AppConfig.online)
         success=requestData(infoReq);
        return success;
    }

    protected final boolean dispatchPacket(byte[] data, PacketHeader header) {
        AppConfig.getInstance().gprsState.accumulate(quoteConnection.sendCount, quoteConnection.receiveCount,
                quoteConnection.sendBytes, quoteConnection.receiveBytes, quoteConnection.errorCount, false);
        quoteConnection.sendCount = 0;
        quoteConnection.sendBytes = 0;
        quoteConnection.receiveCount = 0;
        quoteConnection.receiveBytes= 0;
        quoteConnection.errorCount = 0;
        if (AppConfig.getInstance().gprsState.startTime == 0L) {
            AppConfig.getInstance().gprsState.startTime = TradeClock.now;
        }
        boolean bHandle;
        // 高四位表示需要解包
        if ((header.flags & 0xF0) > 0) {
            data = StringUtil.unpack(data);
        }
        // 低四位表示数据经过压缩
        if ((header.flags & 0x0F) > 0) {
            data = StringUtil.decompress(data, header.dataLength - 15);
        }
        ByteArrayInputStream bain = new ByteArrayInputStream(data);
        DataInputStream input = new DataInputStream(bain);

        if (header.command.type == 51) {
            bHandle = updateQuoteRows(input, header);
        } else if (header.command.type == 50) {
            bHandle = handleStatusPush(input);
        } else if (header.command.type == 300) {
            UiMessage.sendState(87);
            ErrorReply reply = new ErrorReply();

            try {
                reply.command = input.readShort();
                reply.code = input.readByte();
                reply.length = input.readShort();
                reply.message = new byte[Math.max(0, Math.min(reply.length, bain.available()))];
                input.read(reply.message);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (reply.code == 2) {// 没有登录
                String ErrorMsg=StringUtil.decode(reply.message);
                System.out.println(""+header.command.requestId+"提示您需要登录,并不是踢线-->"+ErrorMsg);
                quoteConnection.reconnect();
                if(JMain.exitRequested){
                    JMarketView.instance.exitAndReload();
                }

            }
            else if (header.command.requestId==126) {
                AppConfig.getInstance().settings.oldHqServer = 0;
                AppConfig.getInstance().settings.save();
                Constants.setVersion(1);
                ItemPayloadRecord ews = buildRequest(AppConfig.getInstance().connectionState.rights);
                quoteConnection.send(ews);
            } else if (header.command.requestId != 0x000C) {

                String value = StringUtil.decode(reply.message);
                System.out.println(""+header.command.requestId);
                System.out.println("错误-->" + value);
                if (!value.equals("你已经登录")) {
                    if (header.command.requestId == 230 && reply.command == 551 && reply.code == 100
                            && value.contains("too much warn")) {
                        UiMessage.showMessage("超出最大数量，请先删除预警单！");
                    } else {
                        UiMessage.showMessage(value);
                    }
                }
                else {

                    if(instance.quoteConnection!=null)
                    {
                        // 已经登录：清除登录标志后重新登录
                        if(instance.quoteConnection.connection!=null)
                        {
                            instance.quoteConnection.active = false;
                            instance.quoteConnection.reconnecting = false;
                            instance.quoteConnection.stopPingTimer();
                            instance.quoteConnection.disconnect();
                        }
                        instance.quoteConnection.reconnect();
                    }

                }
            }
            bHandle = true;
        }
        else if (header.command.type == 2) {
            bHandle = loadQuotes(input);
        } else {
            if (header.command.type == 3) {
                UiMessage.sendState(87);
                JMain.exitRequested=false;
                JMarketView.instance.exitAndReload();

            } else if (header.command.type == 4) {
                VersionReply lServVer = new VersionReply();
                System.out.println("++协议版本号+++"+(int) header.version());
                Constants.setVersion(header.version());
                try {
                    lServVer.version = input.readShort();
                    AppConfig.getInstance().settings.oldHqServer = lServVer.version;
                    AppConfig.getInstance().settings.save();
                    ItemPayloadRecord ews = buildRequest(AppConfig.getInstance().connectionState.rights);
                    quoteConnection.send(ews);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                System.out.println("enPRTReqSerVer---->" + (int) lServVer.version);
            } else if (header.command.type == 1) {
                try {
                    serverVersion = input.readInt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }else if (header.command.type == 59) {
                Log.e("fool","===回包=enPRTReqTradeTime==========");
                return parseIndexList(input, header);
            }
            else if (header.command.type == 351) {
                UpgradeInfo force = new UpgradeInfo();
                force.read(input);
                AppConfig.pushMode=false;
                AppConfig.selfSelectLoaded=false;
                UiMessage.sendState(80);
                return false;
            } else if (header.command.type == 200) {
                new TimerTick();
                TimerTick.read(input);
                return true;
            } else if (header.command.type == 251) {
                // 交由下面按当前状态处理
            } else if (header.command.type == 201) {
                return skipInt(input);
            } else if (header.command.type == 202) {
                return skipInt(input);
            } else if (header.command.type == 54) {
                return parseStockList(input, header);
            } else if (header.command.type == 58) {
                return parseStockList(input, header);
            } else if (header.command.type == 53) {
                UiMessage.sendState(88);
                bHandle = this.quoteList.parse(input, header);
                UiMessage.sendState(87);
                if(bHandle && quoteList.holdings!=null&&quoteList.holdings.length!=0){
                    byte qq = ContractRegistry.getInstance().find(quoteList.holdings[0].contract.market.marketId).type;
                    if (quoteList != null) {
                        quoteList.setType(qq);
                        return bHandle;
                    }
                }
                return bHandle;
            } else if (header.command.type == 400) {// 上传数据回包
                Log.e("Upgrade", "=======上传数据成功...======================");
                dirty = false;
            } else if (header.command.type == 154) {
                if(currentItem==null){
                    currentItem=new HoldingEntry();
                }
                AppConfig.selfSelectLoaded=true;

                if(header.command.requestId==222){
                    return   parseSnapshot(input, header);
                }
                return loadSelfSelectList(input, header);
            }else if (AppConfig.pushMode&& header.command.type == 250) {
                ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(byteStream);
                updatePushData(dis, header);
            }else if (AppConfig.pushMode&& header.command.type == 153) {
                parseTickData(input, header);
                return true;
            } else if (((state & 0xff00) == 34816
                    || (state & 0xff00) == 28672 || (state & 0xff00) == 35072
                    || (state & 0xff00) == 33792)
                    && header.command.type == 1001) {
                System.out.println("----F10-----");
                byte[] pbyContent = new byte[Math.max(0, Math.min(header.dataLength - 15, bain.available()))];
                try {
                    input.read(pbyContent);
                    String ds = StringUtil.decode(pbyContent);
                    System.out.println("F10---->" + ds);

                    DataTable dataSingle = new DataTable(ds);

                    if (dataSingle.getValue("ChildDataType", 0, 0).equals("2")) {
                        this.f10Content = "";
                        requestInfoList(2, dataSingle.getValue("InfoIndex", 0, 0), 10000, "", "");
                    } else {
                        this.f10Content = dataSingle.getValue("Content", 0, 0);
                        UiMessage.sendText(this.f10Content, 897);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (header.command.type == 57) {
                Log.e("fool","====回包======enPRTReqDealInfo====");
                int top = Math.max(0, Math.min(header.dataLength - 15, bain.available()))
                        / (Constants.dealCodeLength + 8);

                bottomData = new DealRecord[top];
                for (int lLoop = 0; lLoop < top; lLoop++) {
                    bottomData[lLoop] = new DealRecord();
                    bottomData[lLoop].read(input);
                }
                System.out.println();
                final SimpleRequest bottomRequestEx = new SimpleRequest();
                bottomRequestEx.header = new PacketHeader();
                bottomRequestEx.header.command.type = 56;
                bottomRequestEx.header.command.requestId = 56;
                bottomRequestEx.header.command.sessionId = sessionId;
                bottomRequestEx.header.length = 19;
                if (AppConfig.online)
                   requestData(bottomRequestEx);
            } else if (header.command.type == 56) {
                return parseHistory(input, header);
            }
            else if (header.command.type == 550) {
                return parseBlockList(input, header);
            }
            else if (header.command.type == 551) {
                UiMessage.sendState(1156);
                this.cancelPoll();
                WarnReply ews = new WarnReply();
                ews.read(input);
                if(JQuoteEWS.instance!=null)
                {
                   JQuoteEWS.instance.showWarnOrder((ews.orders[0]));
                }
                return true;
            } else if (header.command.type == 553) {
                UiMessage.sendState(1156);
                return true;
            } else if (header.command.type == 552) {
                UiMessage.sendState(1152);
                return true;
            }else if (header.command.type == 605) {
                return loadMessages(data);
            }
            else if (header.command.type == 600) {// 资讯主推
                System.out.println(StringUtil.dump(data));

                PacketCodec recode = new PacketCodec(1);
                recode.setPayload(data);
                String[] items={recode.title,recode.content};

                Log.e("小林消息推送：","两个就说明ID不存在，一个就说明存在"+recode.infoId);
                // 已经收到过的推送不再处理
                if(SaveIdDatabase.getInstance(appContext).containsId(String.valueOf(recode.infoId))){
                    return false;
                }

                Log.e("小林消息推送：","广播"+recode.infoId);
                SaveIdDatabase.getInstance(appContext).insertId(recode.infoId);

                boolean showAppName;
                int iType;
                if(recode.infoType.equals("1")){// 1 表示广播
                    AppConfig.getInstance().warningState.messageCount=1;
                    if (isAppRunning()) {
                        if(AppConfig.getInstance().settings.pushSwitch==1){
                            historyList.add(items);
                            UiMessage.sendState(871);
                            showAppName = true;
                            iType = 2;
                        }
                        else
                        {
                            UiMessage.sendState(880);
                            showAppName = true;
                            iType = 2;
                        }
                    }
                    else
                    {
                        InfoRecord infomessage = new InfoRecord(1, 88, recode.title,recode.content, recode.time,"");
                        InfoDatabase.getInstance(appContext).insert(infomessage);

                        iType = 2;
                        showAppName = false;
                    }
                }
                //其他的是资讯
                else
                {
                    date=recode.infoType;
                    int value =recode.infoId;
                    SharedPreferences sharedPreferences=appContext.getSharedPreferences("strPushInfoType",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor=sharedPreferences.edit();

                    editor.putInt("pushid",value);
                    editor.commit();


                    boolean selected = selectGroup(recode.infoType);
                    if(currentGroupName.equals("")){
                        currentGroupName="0";
                    }
                    if(selected){
                        sendInfoQuery(date,currentGroupName,"0","1");
                    }

                    currentGroupName=String.valueOf(recode.infoId);

                    AppConfig.getInstance().warningState.messageCount=1;
                    if (isAppRunning()) {
                        if(AppConfig.getInstance().settings.infoHint==1){
                            String[] itemdown = {recode.title,recode.time+recode.content,currentGroupName};
                            resultList.add(itemdown);
                            UiMessage.sendText(date,870);

                            showAppName = true;
                            iType = 424;

                        }
                        else
                        {
                            UiMessage.sendState(880);
                            showAppName = true;
                            iType = 424;

                        }
                    }
                    else
                    {
                        InfoRecord infomessage = new InfoRecord(2, value, recode.title,recode.content, recode.time,recode.infoType);
                        InfoDatabase.getInstance(appContext).insert(infomessage);
                        iType = 424;
                        showAppName = false;
                    }

                }

                Intent intent = new Intent(appContext.getPackageName()
                        + ".action.NEWMESSAGE");
                intent.putExtra("showAppName", showAppName);
                intent.putExtra("infoType",recode.infoType);
                intent.putExtra("iType", iType);
                intent.putExtra("content", recode.content);
                intent.putExtra("mInfoTitle",recode.title );
                intent.putExtra("iInfoPushID",String.valueOf(recode.infoId));
                intent.putExtra("mInfoTime",recode.time );
                appContext.sendBroadcast(intent);

                // 回复服务器已收到该推送
                int iInfoID = recode.infoId;
                String sInfoType = recode.infoType;
                PacketCodec dataCodec=new PacketCodec(13);
                dataCodec.put("InfoType",sInfoType);
                dataCodec.put("UserID", String.valueOf(userInfo.userId));
                dataCodec.put("InfoID", String.valueOf(iInfoID));
                RawPacket dataBuffer = new RawPacket();
                dataBuffer.header = new PacketHeader();
                dataBuffer.body = dataCodec.toBytes();
                dataBuffer.header.command.type = 600;
                dataBuffer.header.command.sessionId = sessionId;
                dataBuffer.header.length =dataBuffer.body.length + 15;
                dataBuffer.header.flags = 1;
                if (AppConfig.online)
                    return requestData(dataBuffer);
                return true;
            }
            else if (header.command.type == 601) {
                return updateMessages(data);
            }
            else if (header.command.type == 602) {// 资讯内容
                PacketCodec dataCodec = new PacketCodec(1);
                dataCodec.setPayload(data);
                code = dataCodec.time;
                infoTitle = dataCodec.title;
                exchange=dataCodec.content;

                UiMessage.sendState(873);
                return true;
            }
            else if (header.command.type == 603) {
                return true;
            }
            else if (header.command.type == 604) {
                return true;
            }
            boolean handled = false;
            switch (this.state & 0xFF00) {
                case 28672:
                case 34816:
                    if (quoteList != null) {
                        handled = quoteList.parse(input, header);
                    }
                    break;
                case 28928:
                    if (newsList != null) {
                        handled = newsList.parseResponse(input, header);
                    }
                    break;
                case 33792:
                    if (minuteTrend != null) {
                        handled = minuteTrend.onPacket(input, header);
                    }
                    break;
                case 35072:
                    if (klineData != null) {
                        handled = klineData.parse(input, header);
                    }
                    break;
                case 36608:
                    if (tickTable != null) {
                        handled = tickTable.onPacket(input, header);
                    }
                    break;
                default:
                    break;
            }
            if (handled) {
                bHandle = true;
            } else {
                bHandle = true;
            }
        }

        return bHandle;
    }
	public String[] extras = null;

	private ProductInfo[] pendingItemsCopy;
	private String lastTitle = "";
	public String subtitle = "";
	public String mcParam = "";
	public boolean autoRefresh = false;

	protected final boolean handleAuthReply(byte[] data, HeaderRecord recv) {
		AppConfig.getState().gprsState.accumulate(this.authConnection.sendCount, this.authConnection.receiveCount,
				this.authConnection.sendBytes, this.authConnection.receiveBytes, this.authConnection.errorCount, false);
		QuoteRefresher refresher = this.authConnection;
		refresher.sendCount = 0;
		refresher.receiveCount = 0;
		refresher.sendBytes = 0;
		refresher.receiveBytes = 0;
		refresher.errorCount = 0;
		this.authConnection.resetStats();
		if (recv.shortValue == 0) {
			UiMessage.showCode(87);
		} else if (recv.shortValue == 1) {
			UiMessage.showText("正在处理认证数据...", 1365);
			this.authConnection.start();
			processAuthData(data, recv);
		} else if (recv.shortValue == 2) {
			UiMessage.showCode(87);
			PacketCodec codec = new PacketCodec(2);
			byte[] encoded = PacketCodec.encode(data, data.length);
			codec.setPayload((recv.byteValue & 0xf) > 0 ? StringUtil.decrypt(data, recv.countB) : encoded);
			this.authConnection.start();
			UiMessage.showText("设置令牌成功！");
		} else if (recv.shortValue == 4) {
			UiMessage.showCode(87);
			PacketCodec codec = new PacketCodec(2);
			byte[] encoded = PacketCodec.encode(data, data.length);
			codec.setPayload((recv.byteValue & 0xf) > 0 ? StringUtil.decrypt(data, recv.countB) : encoded);
			UiMessage.showText("密码修改成功！", 4);
			AppConfig.getState().alertState.passwordChangeRequired = true;
			AppConfig.getState().alertState.save();
		} else if (recv.shortValue == 50) {
			UiMessage.showCode(87);
			PacketCodec codec = new PacketCodec(2);
			byte[] encoded = PacketCodec.encode(data, data.length);
			codec.setPayload((recv.byteValue & 0xf) > 0 ? StringUtil.decrypt(data, recv.countB) : encoded);
			System.out.println(codec.getText());
			String text = codec.getText();
			if (text != null) {
				UiMessage.showText(text, 37);
			}
		}
		return true;
	}

	public final boolean requestQuotes(PlanMessage[] aPlan) {
		int aQuoteCount = aPlan.length;
		QuoteRequest aQuoteRecordHeader = new QuoteRequest();
		aQuoteRecordHeader.header = new PacketHeader();
		aQuoteRecordHeader.items = new RequestItem[aQuoteCount];
		for (int i = 0; i < aQuoteCount; i++) {
			aQuoteRecordHeader.items[i] = new RequestItem();
			aQuoteRecordHeader.items[i].mode = 1;
			RequestItem item2 = aQuoteRecordHeader.items[i];
			PlanMessage plan = aPlan[i];
			item2.message.copyFrom(plan);
		}

		boolean isSuccess = false;
		aQuoteRecordHeader.header.command.type = 200;
		aQuoteRecordHeader.header.command.sessionId = sessionId;
		aQuoteRecordHeader.header.length = aQuoteRecordHeader.items.length * (2 + 2 + Constants.itemSize) + 15;
		if (AppConfig.online) {
			isSuccess = requestData(aQuoteRecordHeader);
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

	public final boolean requestQuoteRows(PlanMessage[] plans, int action) {
		boolean isSuccess = false;
		System.out.println("根据商品信息获取商品行情列表");
		int code = action == 0 ? 53 : 49;
		if (plans == null) {
			UiMessage.showCode(87);
			return isSuccess;
		}
		int quoteCount = plans.length;
		if (quoteCount <= 0) {
			UiMessage.showCode(87);
			return isSuccess;
		}
		BatchRequest request = new BatchRequest();
		request.header = new PacketHeader();
		request.header.command.type = 153;
		request.header.command.sessionId = sessionId;
		lastReqId = request.header.command.type;
		if (AppConfig.online) {
			request.body.code = (byte) code;
		}
		request.body.count = 1;
		request.plans = new PlanMessage[quoteCount];
		for (int i = 0; i < request.plans.length; i++) {
			PlanMessage curPlan = new PlanMessage();
			curPlan.copyFrom(plans[i]);
			request.plans[i] = curPlan;
		}
		request.header.command.requestId = state;
		request.header.length = quoteCount * (Constants.itemSize + 2)
				+ 15 + 2;
		if (AppConfig.online) {
			isSuccess = requestData(request);
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

	public final void initCodeList() {
		int size = 0;
		if (selectedCodes == null) {
			selectedCodes = new ArrayList();
			if (AppConfig.getState().infoReadState.readIds != null) {
				size = AppConfig.getState().infoReadState.readIds.length;
			}
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					int id = AppConfig.getState().infoReadState.readIds[i];
					if (id != 0) {
						selectedCodes.add(Integer
								.valueOf(AppConfig.getState().infoReadState.readIds[i]));
					}
				}
			}
		}
	}

	public final void removeFromSelfSelect(boolean reinit) {
		if (!AppConfig.online) {
			UiMessage.showText("操作失败，系统正在重连请稍候操作...");
		} else {
			HoldingEntry entry = getCurrentItem();
			if (entry != null) {
				int index = -1;
				int len = history.size();

				for (int j = 0; j < len; j++) {
					HoldingEntry entry1 = (HoldingEntry) history.elementAt(j);
					if (!entry.contract.matches(entry1.contract)) {
						continue;
					}
					index = j;
					break;
				}

				boolean isSuccess;
				if (!reinit) {
					if (index >= 0) {
						history.removeElementAt(index);
						isSuccess = syncWatchList(true);

						if (isSuccess) {
							UiMessage.showText("删除自选成功", 868);
							return;
						}
					}

					return;
				}

				if (index >= 0) {
					history.removeElementAt(index);
					isSuccess = syncWatchList(true);
					quoteList.setMode(8888);
					int remaining = history.size();
					if (remaining <= 0) {
						quoteList.headerRows = null;
						// 退回到主界面
						UiMessage.showText("您当前自选为空，返回主界面！");
						JMarketView.instance.quoteView.showHomePage();
						return;
					}

					if (remaining % (quoteList.pageSize - 1) == 0
							&& quoteList.pageIndex != 0) {
						--quoteList.pageIndex;
						quoteList.rowIndex = 1;
					}

					showWatchList(true);
					if (isSuccess) {
						currentItem.copyFrom(getCurrentItem());
						return;
					}
				}
			}
		}
	}

	public final boolean switchTab(int position) {
		UiMessage.showCode(86);
		if (quoteList != null && quoteList.visible) {
			quoteList.setExpanded(true);
		}

		currentTabIndex = position;
		TextSection tab = new TextSection();
		if (position == -2) {
			tab.offset = AppConfig.primaryType;
			tab.text = "主力行情";
			tab.alignment = AppConfig.primaryCode;
		} else {
			if(quoteList.fullScreen){
				tab.offset = 2;
				tab.text = JMarketView.instance.longTitleNameButton.getText().toString();
				tab.alignment = (short) currentStockCode;
				tab.count = (short) currentStockCode;
			}else{
				tab = categories[position];
			}
			
		}

		boolean isSuccess;
		isSuccess = true;

		this.byteCode = (byte) tab.offset;
		this.category = tab;
		if (category.offset == 1) {
			currentStockCode = category.count;
		} else {
			currentStockCode = category.alignment;
		}

		Contract curContract = ContractRegistry.getInstance().find(currentStockCode);

		if (this.marketItems != null) {
			if (!quoteList.fullScreen) {
				int quoteCount = this.marketItems.length;
				ArrayList items = new ArrayList();
				for (int i = 0; i < quoteCount; i++) {
					if (this.marketItems[i].type == currentMarket) {
						items.add(this.marketItems[i]);

					}
				}
				JMarketView.instance.setSubBlocks(items);
			}
		}
		byte marketType = 0;
		if (curContract != null) {
			marketType = curContract.type;
		}

		if (position == -2) {
			marketType = 11;
		}

		if (quoteList != null) {
			quoteList.setMode(marketType);
		}
		requestByItem((PlanMessage) null);
		this.state = 34816;
		quoteList.viewMode = 1;
		if (quoteList != null && quoteList.visible) {
			currentMarket = tab.count;
			System.out.println("============\u6392\u5e8f\u567c\u567c\u556a\u556a\u7830\u7830\u7830==============");
		}

		quoteList.dirty = false;
		quoteList.sortMode = 1;
		quoteList.sortField = -2;
		quoteList.locked = true;
		quoteList.visible = false;
		quoteList.refresh();
		quoteList.update();
		if (position == -2) {
			isSuccess = requestStockData(AppConfig.primaryCode, (byte) AppConfig.primaryType, 0, ScreenMetrics.columnCount);
		} else {
			isSuccess = requestStockData(tab.count, byteCode, quoteList.pageIndex * ScreenMetrics.rowCount
					+ quoteList.rowOffset, ScreenMetrics.columnCount);
		}
		return isSuccess;
	}

	public final boolean selectGroup(String group) {
		boolean flag = false;
		if (logList != null && group != null) {
			for (int e = 0; e < logList.size(); ++e) {
				if (!group.equals(
						((StockGroup) logList.get(e)).key))
					continue;
				this.groupItems = ((StockGroup) logList.get(e)).items;
				this.counter = ((StockGroup) logList.get(e))
						.counter;
				if (this.groupItems.size() == 0) {
					return flag;
				}
				flag = true;
			}

			if (flag) {
				GroupEntry entry = (GroupEntry) groupItems.get(0);
				currentGroupName = entry.id;
			}
		}
		return flag;
	}

	public final boolean requestLogin(String password, String conformPwd,
			String tradeAuth, String tradePwd) {
		NewsListManager.lastRequestTime = System.currentTimeMillis();
		this.state = 28928;
		StringBuffer sb = new StringBuffer();
		sb.append("4" + '\u0001' + "0" + '\u0001' + "0" + '\u0001' + "Market"
				+ '\u0001' + "Code" + '\u0001' + "Name" + '\u0001' + "TradeCode"
				+ '\u0001' + password.trim() + '\u0001' + conformPwd.trim()
				+ '\u0001' + tradeAuth.trim() + '\u0001' + tradePwd.trim()
				+ '\u0001' + '\u0001');
		byte[] packData = StringUtil.encodeString(sb.toString());
		TextRequest request = new TextRequest();
		request.header = new PacketHeader();
		request.header.length = packData.length + 15;
		request.header.command = new CommandHeader();
		request.header.command.type = 1002;
		request.header.command.sessionId = sessionId;
		request.header.command.requestId = 12;
		request.body = packData;
		boolean isSuccess = AppConfig.online ? requestData(request)
				: true;
		return isSuccess;
	}

	public final boolean processAuthData(byte[] data, HeaderRecord recv) {
		int frequence = 0;
		int orgLength = 0;
		if (recv != null) {
			frequence = recv.byteValue;
			orgLength = recv.countB;
			AuthInfoStore authInfoStore = AppConfig.getState().authStore;
			byte netType = recv.byteValue;
			int frequence0 = recv.countB;
			String arrayVal = AppState.bytesToString(data);
			SharedPreferences authStore = authInfoStore.owner.context.getSharedPreferences(
					authInfoStore.prefsName, 0);
			SharedPreferences.Editor editor = authStore.edit();
			editor.putString("aryAuthInfo", arrayVal);
			editor.putInt("iCompress", netType);
			editor.putInt("iOrgLen", frequence0);
			editor.putInt("iClientNetType", authInfoStore.netType);
			authInfoStore.compress = netType;
			authInfoStore.orgLength = frequence0;
			editor.commit();
		} else {
			AuthInfoStore authInfoStore0 = AppConfig.getState().authStore;
			authInfoStore0.load();
			frequence = authInfoStore0.compress;
			orgLength = authInfoStore0.orgLength;
			data = authInfoStore0.authInfo;
		}
		AppConfig.getState().authStore.authInfo = null;

		int index, len;

		byte[] encoded;
		byte[] decoded;
		PacketCodec authInfoCodec = new PacketCodec(1);
		encoded = PacketCodec.encode(data, data.length);
		if ((frequence & 15) > 0) {
			decoded = StringUtil.decrypt(encoded, orgLength);
		} else {
			decoded = encoded;
		}
		System.out.println(StringUtil.toText(decoded));
		
		authInfoCodec.setPayload(decoded);

		userInfo = new AuthInfo();
		AuthInfo tempInfo = userInfo;
		Option[] optionArr = authInfoCodec.options;
		int optionCount = optionArr.length;
		int i = 0;
		while (i < optionCount) {
			if (optionArr[i].key.equals("AuthID")) {
				tempInfo.authId = Integer.parseInt(optionArr[i].value);
			} else if (optionArr[i].key.equals("Se")) {
				tempInfo.sessionType = Integer.parseInt(optionArr[i].value);
			} else if (optionArr[i].key.equals("ID")) {
				tempInfo.userId = Integer.parseInt(optionArr[i].value);
			} else if (optionArr[i].key.equals("Gp")) {
				tempInfo.groupId = Integer.parseInt(optionArr[i].value);
			} else if (optionArr[i].key.equals("GpN")) {
				tempInfo.groupName = optionArr[i].value;
			} else if (optionArr[i].key.equals("Ol")) {
				tempInfo.online = Integer.parseInt(optionArr[i].value);
			} else if (optionArr[i].key.equals("Mx")) {
				tempInfo.maxCount = Integer.parseInt(optionArr[i].value);
			} else if (optionArr[i].key.equals("De")) {
				tempInfo.description = optionArr[i].value;
			} else if (optionArr[i].key.equals("Org")) {
				tempInfo.orgId = Integer.parseInt(optionArr[i].value);
			} else if (optionArr[i].key.equals("OrgN")) {
				tempInfo.orgName = optionArr[i].value;
			} else if (optionArr[i].key.equals("Pro")) {
				tempInfo.protocol = Integer.parseInt(optionArr[i].value);
			} else if (optionArr[i].key.equals("SubPro")) {
				tempInfo.subProtocol = Integer.parseInt(optionArr[i].value);
			} else if (optionArr[i].key.equals("Pron")) {
				tempInfo.protocolName = optionArr[i].value;
			} else if (optionArr[i].key.equals("Ver")) {
				tempInfo.version = optionArr[i].value;
			} else if (optionArr[i].key.equals("TT")) {
				tempInfo.tradeTime = optionArr[i].value;
			} else if (optionArr[i].key.equals("upAd")) {
				tempInfo.upgradeAddress = optionArr[i].value;
			} else if (optionArr[i].key.equals("MinVer")) {
				tempInfo.minVersion = optionArr[i].value;
			} else if (optionArr[i].key.equals("Tp")) {
				tempInfo.tradeType = optionArr[i].value;

			} else if (optionArr[i].key.equals("Tk")) {
				tempInfo.token = optionArr[i].value;

			} else if (optionArr[i].key.equals("VT")) {
				tempInfo.valueType = optionArr[i].value;

			} else if (optionArr[i].key.equals("PH")) {
				tempInfo.phone = optionArr[i].value;
			} else if (optionArr[i].key.equals("Sver")) {
				tempInfo.serverVersion = optionArr[i].value;
			} else if (optionArr[i].key.equals("CN")) {
				tempInfo.serverType = optionArr[i].value;
			} else if (optionArr[i].key.equals("CNN")) {
				tempInfo.serverTypeName = optionArr[i].value;
			} else if (optionArr[i].key.equals("RDays")) {
				tempInfo.remainDays = optionArr[i].value;
			} else if (optionArr[i].key.equals("RUrl")) {
				tempInfo.renewUrl = optionArr[i].value;
			} else if (optionArr[i].key.equals("ETip")) {
				tempInfo.expireTip = optionArr[i].value;
			} else if (optionArr[i].key.equals("EDate")) {
				tempInfo.expireDate = optionArr[i].value;
			} else if (optionArr[i].key.equals("RFlag")) {
				tempInfo.restartFlag = optionArr[i].value;
			}

			++i;

		}

		if (userInfo.serverVersion.equals("1")) {
			AppConfig.getState().authStore.netType = Integer
					.valueOf(userInfo.serverType);
			AppConfig.loginType = 1;
		}
		this.accountNo = userInfo.upgradeAddress;
		this.lastName = userInfo.version;
		this.description = userInfo.description;
		this.lastMessage = userInfo.orgName;
		AppConfig.serverVersion = userInfo.version;
		AppConfig.upgradeAd = userInfo.upgradeAddress;
		this.items = authInfoCodec.servers;

		String server = userInfo.serverType;

		ProductInfo[] aProductInfo = null;

		ProductInfo firstServer = null;

		Vector vecServer = new Vector();

		index = 0;
		while (true) {
			len = this.items.length;
			if (index >= len)
				break;
			aProductInfo = this.items;
			if (aProductInfo[index].tag.equals("QT"))
				vecServer.addElement(aProductInfo[index]);
			++index;
		}
		len = vecServer.size();

		if (len > 0) {
			this.orderedServers = new ProductInfo[len];
			index = 0;

			while (index < len) {
				this.orderedServers[index] = ((ProductInfo) vecServer
						.elementAt(index));
				++index;
			}

			int netType = -1;
			if (!server.equals("") && !server.equals(null)
					&& StringUtil.isNumeric(server)) {
				netType = Integer.valueOf(server);
			}

			if (netType != 1 && netType != 2 && netType != 3 && netType != -1) {
				netType = 1;
			}

			AppConfig.getState().alertState.load();
			AppConfig.networkType = AppConfig.getState().alertState.lastNt;

			System.out.println("=====connect===="+AppConfig.networkType);

			ArrayList telecom = new ArrayList();
			ArrayList unicom = new ArrayList();
			ArrayList mobile = new ArrayList();

			ArrayList tuPlans = new ArrayList();
			ProductInfo temp;
			// Keep only servers with a load ratio below 1, grouped by line type
			for (int k = 0; k < len; k++) {
				temp = (ProductInfo) vecServer.elementAt(k);
				float upDown = (float) Integer.valueOf(temp.totalAmount).intValue()
						/ Integer.valueOf(temp.shares).intValue();
				int type = 1;
				if (upDown >= 1) {
					type = 0;
				}
				int tempServerType = Integer.parseInt(temp.kind);
				if (type != 0) {
					if (tempServerType == 1) {
						telecom.add(temp);
					} else if (tempServerType == 2) {
						unicom.add(temp);
					} else if (tempServerType == 3) {
						mobile.add(temp);
					} else {
						telecom.add(temp);
					}
				}
			}

			int dxLength = telecom.size();
			int ltLength = unicom.size();
			int ydLength = mobile.size();

			pendingItems = (ProductInfo[]) telecom.toArray(new ProductInfo[dxLength]);
			pendingItemsCopy = (ProductInfo[]) unicom.toArray(new ProductInfo[ltLength]);
			staleItems = (ProductInfo[]) mobile.toArray(new ProductInfo[ydLength]);

			pendingItems = sortByRatio(pendingItems,netType);
			pendingItemsCopy = sortByRatio(pendingItemsCopy,netType);
			staleItems = sortByRatio(staleItems, netType);

			// Servers of the current line type first, then the other two line types interleaved
			if (netType == 1||netType == -1) {

				for (int dxCount = 0; dxCount < dxLength; dxCount++) {
					tuPlans.add(pendingItems[dxCount]);
				}
				if (ltLength > ydLength) {
					len = ydLength;
				} else {
					len = ltLength;
				}

				if (AppConfig.networkType == 3) {
					for (int ltCount = 0; ltCount < len; ltCount++) {
						tuPlans.add(staleItems[ltCount]);
						tuPlans.add(pendingItemsCopy[ltCount]);
					}
				}else{
					for (int ltCount = 0; ltCount < len; ltCount++) {   
						tuPlans.add(pendingItemsCopy[ltCount]);
						tuPlans.add(staleItems[ltCount]);
					}
				}

				for (int ltydCount = 0; ltydCount < Math
						.abs(ltLength - ydLength); ltydCount++) {
					if (len == ltLength) {
						tuPlans.add(staleItems[len + ltydCount]);
					} else {
						tuPlans.add(pendingItemsCopy[len + ltydCount]);
					}

				}

			} else if (netType == 2) {

				for (int ltCount = 0; ltCount < ltLength; ltCount++) {
					tuPlans.add(pendingItemsCopy[ltCount]);
				}
				if (dxLength > ydLength) {
					len = ydLength;
				} else {
					len = dxLength;
				}
				
				if(AppConfig.networkType ==3){
					for (int dxCount = 0; dxCount < len; dxCount++) {
						tuPlans.add(staleItems[dxCount]);
						tuPlans.add(pendingItems[dxCount]);
					}
				}else{
					
					for (int dxCount = 0; dxCount < len; dxCount++) {
						tuPlans.add(pendingItems[dxCount]);
						tuPlans.add(staleItems[dxCount]);
					}
				}
				

				for (int dxydCount = 0; dxydCount < Math
						.abs(dxLength - ydLength); dxydCount++) {
					if (len == dxLength) {
						tuPlans.add(staleItems[len + dxydCount]);
					} else {
						tuPlans.add(pendingItems[len + dxydCount]);
					}

				}

			} else if (netType == 3) {

				for (int ydCount = 0; ydCount < ydLength; ydCount++) {
					tuPlans.add(staleItems[ydCount]);
				}
				if (ltLength > dxLength) {
					len = dxLength;
				} else {
					len = ltLength;
				}
				
				if(AppConfig.networkType == 2){
					for (int ltCount = 0; ltCount < len; ltCount++) {
						tuPlans.add(pendingItemsCopy[ltCount]);
						tuPlans.add(pendingItems[ltCount]);
					}
				}else{
					for (int ltCount = 0; ltCount < len; ltCount++) {
						tuPlans.add(pendingItems[ltCount]);
						tuPlans.add(pendingItemsCopy[ltCount]);
					}
				}

				for (int ltdxCount = 0; ltdxCount < Math
						.abs(ltLength - dxLength); ltdxCount++) {
					if (len == ltLength) {
						tuPlans.add(pendingItems[len + ltdxCount]);
					} else {
						tuPlans.add(pendingItemsCopy[len + ltdxCount]);
					}

				}

			}
			this.orderedServers = (ProductInfo[]) tuPlans.toArray(new ProductInfo[tuPlans.size()]);
			
			
			System.out.println("当前网络类型"+netType);
			System.out.println("上一次网络类型"+AppConfig.networkType);
			
			for (int a = 0; a < this.orderedServers.length; a++) {
				System.out.println("行情服务器ip"+orderedServers[a].ip+"类型"+orderedServers[a].kind +"--"+orderedServers[a].totalAmount+"--"+orderedServers[a].shares+"端口"+ orderedServers[a].port+orderedServers[a].message);
			}
				
			vecServer.removeAllElements();

			firstServer = this.orderedServers.length > 0 ? this.orderedServers[0] : null;
		}

		ProductInfo serverCopy = firstServer;
		if (serverCopy == null) {
			UiMessage.showText("当前线上服务器均不能提供您的数据服务，请稍候再试。",
					85);
			return false;
		}

		if (authInfoCodec.extraData != null) {
			PacketCodec extraCodec = new PacketCodec(3);
			extraCodec.setPayload(authInfoCodec.extraData);
			this.extras = extraCodec.getLines();
		}

		if (recv != null) {
			UiMessage.showText("正在处理自选数据...", 1365);
		}

		try {
			if (authInfoCodec.fileName != null) {
				loadFromFile(authInfoCodec.fileName);
			}
		} catch (Exception ex) {
		}
		if (authInfoCodec.info != null) {
			this.lastTitle = authInfoCodec.info.title;
			this.subtitle = authInfoCodec.info.subtitle;
		}

		AppConfig.token = userInfo.token;

		setCurrentStock(serverCopy);
		AppConfig.getState().connectionState.rights = authInfoCodec.config;
		AppConfig.getState().connectionState.save();
		applyStatus(authInfoCodec.config.functionIds);

		if (!JMain.appVersion.equals(userInfo.minVersion) && !userInfo.minVersion.equals("")
				? StringUtil.isVersionLower(JMain.appVersion, userInfo.minVersion) : false) {
			UiMessage.showText("\u60a8\u7684\u7248\u672c\u8fc7\u4f4e\uff0c\u5fc5\u987b\u8fdb\u884c\u5347\u7ea7\uff0c\u7ed9\u60a8\u5e26\u6765\u4e0d\u4fbf\u656c\u8bf7\u8c05\u89e3\uff01\n\u5347\u7ea7\u5730\u5740:\n"
					+ this.accountNo, 2);
			return true;
		} else {
			if (AppConfig.online) {
				AppConfig.getState().alertState.connectionMode = 0;
			} else {
				AppConfig.getState().alertState.connectionMode = 1;
			}
			AppConfig.getState().alertState.save();
			AppConfig.getState().connectionState.rights = authInfoCodec.config;
			AppConfig.getState().connectionState.save();

			if (AppConfig.multiServerMode
					&& this.orderedServers.length > 1) {
				UiMessage.showCode(3);
			} else {
				UiMessage.showText(serverCopy.message, 49);
				refreshQuotes(authInfoCodec.config, 0);
			}
			return true;
		}
	}
	public com.brilaria.plan.model.HoldingEntry[] buyOrders = null;

	public final boolean submitOrders(PlanMessage[] orders, int flag) {
		ArrayRecord plan = new ArrayRecord();
		plan.header = new PacketHeader();
		int orderCount = 0;
		if (orders != null)
			orderCount = orders.length;
		// With null orders the plan has no entries and its length is just the 15 header bytes; 3
		// orders give 3 * (itemSize + 4) + 15.
		plan.entries = new RequestItem[orderCount];
		for (
				int i = 0; i < orderCount; i++) {
			plan.entries[i] = new RequestItem();
			plan.entries[i].message.copyFrom(orders[i]);
			plan.entries[i].mode = ((byte) flag);
		}
		// 15 bytes of header plus one fixed-size record per order
		plan.header.length = (orderCount * (Constants.itemSize + 2 + 2) + 15);
		plan.header.command.type = 202;
		plan.header.command.sessionId = sessionId;
		boolean result = true;
		// When not connected nothing is sent and true is returned, so callers cannot tell a
		// skipped send from a successful one.
		if (AppConfig.online) {
			result = requestData(plan);
		}
		return result;
	}

	public final void scheduleRefresh2() {
		// A new Timer is created on every call and runs the task once, 500 ms later.
		new Timer().schedule(
				new RefreshTask2(this), 500L);
	}

	public final boolean selectMarket(int idx) {
		if ((quoteList != null) && (quoteList.active)) {
			quoteList.setLoading(true);
		}
		// The incoming index carries AppConfig.marketOffset, so subtracting it gives the market
		// code.
		this.currentTabIndex = (idx - AppConfig.marketOffset);
		this.currentStockCode = (idx - AppConfig.marketOffset);
		Contract key = ContractRegistry.getInstance().find(
				this.currentStockCode);
		byte localSite;
		if (key != null)
			localSite = key.site;
		else {
			localSite = 0;
		}
		// Index -2 forces site 11 whatever the registry lookup returned.
		if (idx == -2) {
			localSite = 11;
		}

		if (this.quoteList != null) {
			this.quoteList.setStatusCode(localSite);
		}

		requestByItem((PlanMessage) null);

		this.state = 34816;

		this.quoteList.viewMode = 1;

		if (quoteList != null && quoteList.active) {
			System.out.println("============\u6392\u5e8f\u567c\u567c\u556a\u556a\u7830\u7830\u7830==============");
		}

		this.quoteList.busy = false;
		this.quoteList.loadMode = 1;
		this.quoteList.selectedColumn = -2;

		this.quoteList.changeLayout = true;
		this.quoteList.active = false;

		this.quoteList.layout();
		this.quoteList.refresh();

		// Market type to its two-digit shortcut code
		String keyword = null;
		// These codes are the same eight two-character shortcuts that selectByCode maps back to
		// markets.
		switch (currentStockCode) {
		case 1:
			keyword = "61";
			break;
		case 2:
			keyword = "62";
			break;
		case 1001:
			keyword = "63";
			break;
		case 1002:
			keyword = "64";
			break;
		case 5:
			keyword = "65";
			break;
		case 1006:
			keyword = "66";
			break;
		case 3:
			keyword = "67";
			break;
		case 1003:
			keyword = "68";
			break;
		}

		instance.selectByCode(keyword);
		return true;
	}

	public final boolean queryInfo(String stockCode) {
		if (stockCode == null) {
			return false;
		}

		// lastInfoId is stored before the send, so it changes even when nothing is sent.
		lastInfoId = stockCode;
		PacketCodec builder = new PacketCodec(11);

		builder.put("InfoID", stockCode);
		builder.put("Count", "1000");
		builder.put("Begin", "0");

		com.brilaria.plan.model.RawPacket request = new com.brilaria.plan.model.RawPacket();
		request.header = new PacketHeader();
		request.body = builder.toBytes();
		request.header.command.type = 602;
		request.header.command.sessionId = sessionId;
		// The header length is always the body length plus the 15 header bytes.
		request.header.length = (request.body.length + 15);
		request.header.flags = 1;
		boolean result = true;
		if (AppConfig.online) {
			result = requestData(request);
		}

		return result;
	}

	public final boolean showWatchList(boolean reset) {
		state = 28672;
		requestByItem((PlanMessage) null);
		if (this.quoteList != null) {
			this.quoteList.busy = false;
			this.quoteList.viewMode = 0;
		}
		if (this.quoteList == null) {
			this.quoteList = new QuoteView(this);
			this.quoteList.pageIndex = 0;
		}
		active = false;
		if (reset) {
			this.quoteList.reset();
		}
		QuoteView view = this.quoteList;
		if (reset) {
			view.hasMore = false;
		} else {
			int size = view.session.history.size();
			// Step back a page when the current one has become empty
			if (size - ScreenMetrics.rowCount * view.pageIndex <= 0) {
				view.pageIndex--;
				if (view.pageIndex < 0) {
					view.pageIndex = 0;
					// The rows are cleared only when the list is empty and no earlier page exists.
					if (size == 0) {
						view.holdings = null;
					}
				} else if (view.hasMore) {
					view.hasMore = false;
				}
			}
		}
		this.quoteList.refreshRows(history);
		return true;
	}

	public final void setRetryCount(int code) {
		errorCode = code;
	}

	public final boolean isReady() {
		boolean flag = false;
		// Only the high byte of state selects the screen and the low byte is ignored; 34816 is
		// 0x8800.
		switch (state & 0xff00) {
		case 34816:
			quoteList.release();
			sendOrder();
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		return flag;
	}

	public final boolean bindDevice(String deviceToken) {
		boolean ret = true;
		PacketCodec builder = new PacketCodec(15);
		builder.put("UserID", String.valueOf(userInfo.userId));
		builder.put("ChannelType", "2");
		builder.put("SubProduct", "1");
		builder.put("DeviceTK", deviceToken);
		com.brilaria.plan.model.RawPacket request = new com.brilaria.plan.model.RawPacket();
		request.header = new PacketHeader();
		request.body = builder.toBytes();
		request.header.command.type = 604;
		request.header.command.timeout = 10000;
		request.header.command.sessionId = sessionId;
		request.header.length = (request.body.length + 15);
		request.header.flags = 1;

		if (AppConfig.online) {
			ret = requestData(request);
		}
		return ret;
	}

	public final boolean syncWatchList(boolean sync) {
		if (!sync)
			return false;

		com.brilaria.plan.model.BytesPacket packet = new com.brilaria.plan.model.BytesPacket();
		packet.header = new PacketHeader();

		int length = history.size();
		com.brilaria.plan.model.FieldBuilder szb = new com.brilaria.plan.model.FieldBuilder();
		com.brilaria.plan.model.HoldingEntry tack = null;
		for (
				int i = 0; i < length; i++) {
			tack = (com.brilaria.plan.model.HoldingEntry) history.elementAt(i);
			szb.startRecord();

			Log.e("add", "<><><>");

			Log.e("add", String.valueOf(tack.contract.market.marketId));
			szb.put("mk",
					String.valueOf(tack.contract.market.marketId));

			Log.e("add", StringUtil.decode(tack.contract.market.code));
			szb.put("cd", StringUtil
					.decode(tack.contract.market.code));

			Log.e("add", StringUtil.fromBytes(tack.contract.name));
			szb.put("nm", StringUtil.fromBytes(tack.contract
					.name));

			Log.e("add", StringUtil.decode(tack.contract.code));
			szb.put("tc", StringUtil
					.decode(tack.contract.code));

			Log.e("add", String.valueOf(tack.contract.decimals));
			szb.put("dc", String.valueOf(tack.contract.decimals));

			szb.put("ti", String.valueOf(tack.tradeIndex));
			szb.put("tt", String.valueOf(tack.tradeType));

			szb.endRecord();
		}

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		new DataOutputStream(bout);

		// Mode 1 sends the uncompressed records together with their count. Any other mode sends
		// the compressed form as a 400 packet.
		if (AppConfig.getApp().alertState.saveSelClient == 1) {
			AppConfig.getApp().stockSelectionState.saveSelection(
					szb.toBytes(), length);
		} else {
			byte[] sb = StringUtil.toBytes(Compression.compress(szb.toBytes()));

			// From here on, length is the compressed byte count, no longer the number of entries.
			length = sb.length;

			packet.data = new byte[length];

			System.arraycopy(sb, 0, packet.data, 0, length);

			packet.length = length + 1;
			// For example 100 compressed bytes give packet.length 101 and header length 101 + 6 +
			// 15 = 122.
			packet.header.length = (packet.length + 6 + 15);
			packet.header.command.type = 400;
			packet.header.command.sessionId = sessionId;
			boolean result = true;
			if (AppConfig.online) {
				result = requestData(packet);
			}
			return result;
		}
		return true;
	}

	public final void selectByCode(String key) {
		// Rejects, without any message, any key containing a character that the default charset
		// encodes in more than one byte, so only single-byte codes reach the length checks.
		if (key.getBytes().length != key.length()) {
			return;
		}
		if (key.equals("ZSCFER")) {
			UiMessage.show(881);
			AppConfig.getApp().alertState.saveSelClient = 1;
			AppConfig.getApp().alertState.save();
			return;
		} else if (key.length() < 2 || key.length() >= 9) {
			UiMessage.show("您输入的代码长度过短！", 0);
			return;
		}
		boolean flag = false;
		switch (key.length()) {
		case 2:
			if (key.equals("61")) {
				this.currentStockCode = 1;
				this.selectedTypeCode = 1;
				message = "上证Ａ股";
				flag = true;
			} else if (key.equals("62")) {
				this.currentStockCode = 2;
				this.selectedTypeCode = 2;
				message = "上证Ｂ股";
				flag = true;
			} else if (key.equals("63")) {
				this.currentStockCode = 1001;
				this.selectedTypeCode = 1001;
				message = "深证Ａ股";
				flag = true;
			} else if (key.equals("64")) {
				this.currentStockCode = 1002;
				this.selectedTypeCode = 1002;
				message = "深证Ｂ股";
				flag = true;
			} else if (key.equals("65")) {
				this.currentStockCode = 5;
				this.selectedTypeCode = 5;
				message = "上证债券";
				flag = true;
			} else if (key.equals("66")) {
				this.currentStockCode = 1006;
				this.selectedTypeCode = 1006;
				message = "深证债券";
				flag = true;
			} else if (key.equals("67")) {
				this.currentStockCode = 3;
				this.selectedTypeCode = 3;
				message = "上证基金";
				flag = true;
			} else if (key.equals("68")) {
				this.currentStockCode = 1003;
				this.selectedTypeCode = 1003;
				message = "深证基金";
				flag = true;
			}
			if (flag) {
				// A shortcut counts only if hasCode accepts its market. Otherwise currentStockCode
				// is cleared and the key falls through to searchCode.
				if (hasCode(this.selectedTypeCode)) {
					quoteList.active = true;
					quoteList.busy = true;
					UiMessage.show(881);
				} else {
					this.currentStockCode = 0;
					flag = false;
				}
			}
		}
		if (flag) {
			this.byteCode = 1;
			this.currentMarket = ((short) this.currentStockCode);
			String[] codes = AppConfig.getApp().saveBlockStore.allLoadItems;
			// The index stays -1 when no market name matches. When several names match, the last
			// one wins.
			JMarketView.instance.selectedIndex = -1;
			int size = -1;

			for (

			int i = 0; i < codes.length; i++) {
				String name = codes[i];

				if (this.message.trim().equals(name.trim())) {
					JMarketView.instance.selectedIndex = i;
					size = i;
				}
			}

			JMarketView.instance.setSubBlocks((ArrayList) null);
			this.quoteList.locked = false;
			JMarketView.instance.selectedSubBlock = 0;
			JMarketView.instance.selectBlockItem(size);

			if (quoteList == null)
				quoteList = new QuoteView(this);
			else {
				quoteList.setLoading(true);
			}

			quoteList.pageIndex = 0;
			quoteList.setStatus(1);
			quoteList.viewMode = 2;
			quoteList.sortMode = 1;
			quoteList.hasData = true;
			quoteList.changeLayout = true;
			flag = requestStockData((byte) 1, (byte) 1, 0,
					ScreenMetrics.columnCount);
			if (!flag) {
				// On a failed page request, the status code comes from the market of the first
				// visible row, when there is one.
				Contract first = this.quoteList.holdings == null || this.quoteList.holdings.length == 0 ? null
						: ContractRegistry.getInstance().find(this.quoteList.holdings[0].contract.market.marketId);
				if (first != null) {
					this.quoteList.setStatusCode(first.site);
				}
				UiMessage.show(88);
			}
			// This is the inverse of selectMarket, which subtracts marketOffset, so the two stay
			// in step.
			AppConfig.marketCode = (this.currentStockCode + AppConfig.marketOffset);
		} else {
			flag = sendRequest(key);
		}
		if (flag) {
			UiMessage.show(86);
		}
	}

	public final boolean dispatchState() {
		boolean result = false;
		// The screen states are 0x7000 watch list, 0x8400 trend, 0x8800 order, 0x8900 detail and
		// 0x8F00 position. An unknown screen returns false without a message. Every known screen
		// returns true even when its request failed, after message 87 has been shown.
		switch (state & 0xff00) {
		case 28672:
			result = quoteList.refreshRows(history);
			break;
		case 33792:
			result = requestTrend();
			break;
		case 34816:
			// The order is sent only while the view is neither busy nor paused. Otherwise nothing
			// is sent and message 87 is shown.
			if (!quoteList.busy && !quoteList.paused) {
				quoteList.busy = false;
				quoteList.active = false;
				result = sendOrder();
			}
			break;
		case 35072:
			sendQuery(QuoteGlobal.mode, klineData.mode, true);
			result = true;
			break;
		case 36608:
			result = requestLogin();
			break;
		default:
			return result;
		}
		if (!result) {
			UiMessage.show(87);
		}
		return true;
	}

	public final boolean openDetail(int mode) {
		boolean result = false;
		QuoteGlobal.mode = mode;
		if ((currentItem == null || currentItem.contract == null) && getCurrentItem() == null) {
			UiMessage.show(87);
		} else {
			state = 35072;
			if (klineData == null) {
				klineData = new ExtraClickListener(this);
			}
			klineData.show();
			int nextState = ExtraClickListener.resolveState(mode);
			// The detail state is set first so getCurrentItem keeps the current item. The request
			// is dispatched only if the resolved state is still a detail state (0x89xx).
			if ((0xff00 & nextState) == 35072) {
				state = nextState;
				result = dispatchState();
			}
		}
		return result;
	}

	public final void addToWatchList() {
		try {
			if (!AppConfig.online) {
				UiMessage.show("操作失败，系统正在重连请稍候操作...");
				return;
			}
			// -1: not allowed here, 0: added, 1: already in the list
			int textId = -1;
			boolean added = false;
			// Adding is refused on the watch-list screen itself. textId stays -1, and
			// syncWatchList(false) sends nothing.
			if ((state & 0xff00) != 28672) {
				com.brilaria.plan.model.HoldingEntry item = new com.brilaria.plan.model.HoldingEntry();
				item.copyFrom(getCurrentItem());
				int size = history.size();
				// The watch list holds at most 50 entries; adding while 50 are present shows
				// message 6.
				if (size > 49) {
					UiMessage.show(getMessageText(6));
					return;
				}
				textId = 0;
				for (int i = 0; i < size; i++) {
					com.brilaria.plan.model.HoldingEntry other = (com.brilaria.plan.model.HoldingEntry) history.elementAt(i);
					// Duplicates are found by contract, not by entry identity.
					if (item.contract.matches(other.contract)) {
						textId = 1;
						break;
					}
				}
				if (textId == 0) {
					history.addElement(item);
					added = true;
				}
			}
			syncWatchList(added);
			UiMessage.show(getMessageText(textId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final boolean requestList(int listType) {
		// The poll is cancelled before the list request is built.
		cancelPoll();
		ListRequestPacket request = new ListRequestPacket();
		request.header = new PacketHeader();
		request.header.command.type = 550;
		request.header.command.sessionId = sessionId;
		// A fixed total length is used here, unlike the packets whose length follows a built body.
		request.header.length = 21;
		request.listType = (short) listType;
		boolean result = true;
		if (AppConfig.online) {
			result = requestData(request);
		}
		return result;
	}

	public final void addPendingToWatchList() {
		try {
			if (pendingItem != null) {
				com.brilaria.plan.model.HoldingEntry item = new com.brilaria.plan.model.HoldingEntry();
				item.copyFrom(pendingItem);
				int size = history.size();
				boolean found = false;
				for (int i = 0; i < size; i++) {
					com.brilaria.plan.model.HoldingEntry other = (com.brilaria.plan.model.HoldingEntry) history.elementAt(i);
					if (item.contract.matches(other.contract)) {
						found = true;
						break;
					}
				}
				boolean added;
				// A duplicate pending item is skipped silently, and syncWatchList(false) then
				// returns without sending.
				if (!found) {
					history.addElement(item);
					added = true;
				} else {
					added = false;
				}
				syncWatchList(added);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final boolean queryHistoryInfo(int index) {

		if (groupItems == null) {
			return false;
		}
		lastInfoId = ((GroupEntry) this.groupItems
				.get(index)).infoId;
		PacketCodec builder = new PacketCodec(11);

		builder.put("InfoID", lastInfoId);
		builder.put("Count", "1000");
		builder.put("Begin", "0");

		com.brilaria.plan.model.RawPacket request = new com.brilaria.plan.model.RawPacket();
		request.header = new PacketHeader();
		request.body = builder.toBytes();
		request.header.command.type = 602;
		request.header.command.sessionId = sessionId;
		request.header.length = (request.body.length + 15);
		request.header.flags = 1;
		boolean result = true;
		if (AppConfig.online) {
			result = requestData(request);
		}

		return result;
	}

	public final void moveWatchItemUp() {
		int textId = -2;
		if ((state & 0xff00) == 28672) {
			com.brilaria.plan.model.HoldingEntry current = getCurrentItem();
			if (current != null) {
				int size = history.size();
				if (size < 2) {
					return;
				}
				int pos = indexInHistory(current, size);
				// The first entry cannot move up. It gets message 3, as does an entry that is not
				// in the list.
				if (pos > 0) {
					Vector vector = new Vector<>();
					com.brilaria.plan.model.HoldingEntry moved = (com.brilaria.plan.model.HoldingEntry) history.elementAt(pos);
					com.brilaria.plan.model.HoldingEntry previous = (com.brilaria.plan.model.HoldingEntry) history.elementAt(pos - 1);
					for (int i = 0; i < size; i++) {
						if (i == pos - 1) {
							vector.addElement(moved);
						} else if (i == pos) {
							vector.addElement(previous);
						} else {
							vector.addElement(history.elementAt(i));
						}
					}
					// The existing history Vector is refilled rather than replaced, so every
					// holder of that object sees the new order.
					history.removeAllElements();
					int newSize = vector.size();
					for (int i = 0; i < newSize; i++) {
						history.addElement(vector.elementAt(i));
					}
					vector.removeAllElements();
					syncWatchList(true);
					int row = quoteList.rowIndex;
					quoteList.rowIndex = row - 1;
					// Moved above the first visible row: go to the previous page
					if (quoteList.rowIndex == 0) {
						quoteList.rowIndex = ScreenMetrics.rowCount;
						quoteList.pageIndex--;
						if (quoteList.pageIndex < 0) {
							quoteList.pageIndex = 0;
							quoteList.rowIndex = quoteList.rowIndex - quoteList.rowOffset;
							quoteList.rowOffset = 0;
						}
						showWatchList(false);
						return;
					}
					quoteList.updateRows(history);
					return;
				}
				textId = 3;
			}
		}
		UiMessage.show(getMessageText(textId));
	}

	public final void moveWatchItemDown() {
		int textId = -2;
		if ((state & 0xff00) == 28672) {
			com.brilaria.plan.model.HoldingEntry current = getCurrentItem();
			if (current != null) {
				int size = history.size();
				if (size < 2) {
					return;
				}
				int pos = indexInHistory(current, size);
				// The last entry cannot move down and gets message 4.
				if (size > 1 && pos != size - 1) {
					Vector vector = new Vector<>();
					com.brilaria.plan.model.HoldingEntry moved = (com.brilaria.plan.model.HoldingEntry) history.elementAt(pos);
					com.brilaria.plan.model.HoldingEntry next = (com.brilaria.plan.model.HoldingEntry) history.elementAt(pos + 1);
					for (int i = 0; i < size; i++) {
						if (i == pos) {
							vector.addElement(next);
						} else if (i == pos + 1) {
							vector.addElement(moved);
						} else {
							vector.addElement(history.elementAt(i));
						}
					}
					history.removeAllElements();
					int newSize = vector.size();
					for (int i = 0; i < newSize; i++) {
						history.addElement(vector.elementAt(i));
					}
					vector.removeAllElements();
					syncWatchList(true);
					int row = quoteList.rowIndex;
					quoteList.rowIndex = row + 1;
					// Moved below the last visible row: go to the next page
					if (quoteList.rowIndex == ScreenMetrics.rowCount + 1 && newSize > ScreenMetrics.rowCount) {
						quoteList.pageIndex++;
						quoteList.rowIndex = 1;
						showWatchList(false);
						return;
					}
					quoteList.updateRows(history);
					return;
				}
				textId = 4;
			}
		}
		UiMessage.show(getMessageText(textId));
	}

	private int indexInHistory(com.brilaria.plan.model.HoldingEntry item, int size) {
		for (int i = 0; i < size; i++) {
			com.brilaria.plan.model.HoldingEntry other = (com.brilaria.plan.model.HoldingEntry) history.elementAt(i);
			if (item.contract.matches(other.contract)) {
				return i;
			}
		}
		return -1;
	}

	public final void openSearchResult(int index) {
		UiMessage.show(86);
		currentItem = null;
		currentItem = new com.brilaria.plan.model.HoldingEntry();
		currentItem.copyFrom(buyOrders[index]);
		Log.e("搜索商品列表点击",
				String.valueOf(StringUtil.fromBytes(currentItem.contract.name)) + "--" + index + "--"
						+ currentItem.tradeIndex + currentItem.tradeType);
		// A detail or position screen stays on its kind of screen with the new item. Any other
		// state switches to the trend screen.
		if ((state & 0xff00) == 35072) {
			state = 35072;
			if (klineData == null) {
				klineData = new ExtraClickListener(this);
			}
			klineData.show();
		} else if ((state & 0xff00) == 36608) {
			state = 36608;
			tickTable = new PositionTable(this);
			tickTable.addPending(currentItem);
		} else {
			state = 33792;
			if (minuteTrend == null) {
				minuteTrend = new StrategyManager(this);
			}
			minuteTrend.reset();
		}
		dispatchState();
	}

	public final void openTrend() {
		if (getCurrentItem() != null) {
			state = 33792;
			if (minuteTrend == null) {
				minuteTrend = new StrategyManager(this);
			}
			minuteTrend.reset();
		}
	}

	public final boolean isTradableType(int type) {
		// These are the same eight market codes as the shortcuts, and none of them is tradable
		// while the view is locked.
		return (type == 1 || type == 2 || type == 1001 || type == 1002
				|| type == 1003 || type == 1006 || type == 3 || type == 5)
				&& !quoteList.locked;
	}

	/**
	 * Detail, trend and position screens keep the stored item unchanged. Other screens copy it
	 * from the selected row, and the result is null when no rows are loaded.
	 */
	public final com.brilaria.plan.model.HoldingEntry getCurrentItem() {
		if (currentItem == null)
			currentItem = new com.brilaria.plan.model.HoldingEntry();

		switch (state & 0xff00) {
		case 35072:
		case 33792:
		case 36608:
			break;
		case 28672:
			com.brilaria.plan.model.HoldingEntry tempItem = null;
			// Watch-list rows are 1-based, so the flat index is pageIndex * (pageSize - 1) +
			// rowIndex - 1 + rowOffset; for example page 2, pageSize 11, row 3, offset 0 gives 2 *
			// 10 + 2 = 22. The copy from the visible row below still runs and overwrites this one.
			int allPositon = quoteList.pageIndex
					* (quoteList.pageSize - 1) + quoteList.rowIndex
					- 1 + quoteList.rowOffset;
			if (history.size() > allPositon) {
				tempItem = (com.brilaria.plan.model.HoldingEntry) history.elementAt(allPositon);

				currentItem.copyFrom(tempItem);
			}
			currentItem.copyFrom(quoteList.holdings[quoteList.rowIndex - 1]);

			break;
		default:
			com.brilaria.plan.model.HoldingEntry[] rows = quoteList.holdings;
			if (rows == null) {
				currentItem = null;
				break;
			}
			final int rowIndex = quoteList.rowIndex - 1;
			// A row index past the loaded rows means the rows changed under the selection, so the
			// previous item is kept.
			if (rowIndex >= quoteList.holdings.length) {
				UiMessage.show("切换行情过快！");
				break;
			} else if (rowIndex > rows.length) {
				UiMessage.show("切换行情过快！");
				break;
			} else {
				currentItem.copyFrom(quoteList.holdings[rowIndex]);
				break;
			}
		}
		return currentItem;
	}

	public final PlanAdjuster findBundle(int id) {
		PlanAdjuster found = null;
		if (bundles != null) {
			int length = bundles.length;
			for (int i = 0; i < length; i++) {
				// The loop does not stop at a match, so with duplicate ids the last one is
				// returned.
				if (id == bundles[i].id) {
					found = bundles[i];
				}
			}
		}
		return found;
	}

	public HoldingEntry[] orders = null;

	private Timer pollTimer2 = null;

	/**
	 * Synchronized on this session. It snapshots the selected grid row into pendingItem and
	 * returns null when the grid is missing or the name is empty.
	 */
	public final TradeTarget buildTradeInfo() {
		synchronized (this) {
			getCurrentItem();
			TradeTarget ti = new TradeTarget();

			HoldingEntry hi = new HoldingEntry();
			if (quoteList.holdings == null)
				return null;

			// nextButton is 1-based, so it must be at least 1 here.
			hi.copyFrom(quoteList.holdings[quoteList.rowIndex - 1]);

			if (!currentItem.contract.market.matches(hi.contract.market)) {
				// Only the high byte of state is compared. For example, 33792 is 0x8400, so any
				// low byte still matches.
				switch (state & 0xFF00) {
				case 33792:
				case 35072:
					hi.copyFrom(currentItem);
					break;
				case 36608:
					hi.contract.copyFrom(currentItem.contract);
					requestQuotesByCode(new String[] { StringUtil
							.toCode(currentItem.contract.code) });
					break;
				}
			}

			// In these two states the result always takes its data from currentItem, whether or
			// not the keys above matched.
			switch (state & 0xFF00) {
			case 33792:
			case 35072:
				hi.copyFrom(currentItem);
				break;
			}

			if (pendingItem == null)
				pendingItem = new HoldingEntry();

			pendingItem.copyFrom(hi);
			byte decimals = hi.contract.decimals;
			ti.name = StringUtil.toText(hi.contract.name);
			// "".endsWith(x) is true only for an empty x, so this branch runs only when the name
			// is non-empty.
			if (!"".endsWith(ti.name)) {

				ti.code = new String(hi.contract.market.code);

				ti.symbol = new String(hi.contract.code);
				if (ti.symbol != null)
					ti.symbol = ti.symbol.trim();

				ti.lastPrice = StringUtil.format(hi.lastPrice, decimals);

				String bid = null;
				String ask = null;

				if (hi.buyCount > 0) {
					bid = StringUtil.format(hi.buyLevels[0].price, decimals);
					ti.bidVolume = String.valueOf(hi.buyLevels[0].volume);
				}
				if (hi.sellCount > 0) {
					ask = StringUtil.format(hi.sellLevels[0].price, decimals);
					ti.askVolume = String.valueOf(hi.sellLevels[0].volume);
				}
				if (bid == null)
					bid = "-";
				if (ask == null) {
					ask = "-";
				}

				StringBuffer s = new StringBuffer();

				float last = hi.lastPrice;
				float base = 0;

				// 根据商品交易方式来决定取昨收价还是昨结价
				if ((ContractRegistry.getInstance().find(
						currentItem.contract.market.marketId).tradeMode == 0)) {
					base = hi.preClose;
				} else {

					base = hi.prevSettle;
				}

				float cz = (last - base);
				String czStr;
				// Change is shown only when both prices are non-zero. For example, last 105 and
				// base 100 give "5" at zero decimals.
				if (base != 0 && last != 0) {
					czStr = StringUtil.format(cz, decimals);
				} else {
					czStr = "0";
				}

				// 涨跌幅
				s.delete(0, s.length());
				// This runs even when base is 0. Float division then gives Infinity or NaN, and
				// the check below replaces it with " -". Example: 5 * 100 / 100 gives "5.00".
				float zdf = (cz * 100) / base;
				s.append(StringUtil.format(zdf, 2));
				if (base == 0 || last == 0) {
					s.delete(0, s.length());
					s.insert(0, " -");
				}
				String percent = s.toString();

				// 持仓量
				int interest = hi.holdVolume;
				String interestStr = String.valueOf(interest);
				String baseStr = StringUtil.format(base, decimals);

				// 增仓
				int zc = hi.holdVolume - hi.yesterdayHold;
				String zc_str = String.valueOf(zc);

				// 挂单量
				String gddl = String.valueOf(hi.pendingVolume);
				ti.bidPrice = bid;
				ti.askPrice = ask;

				int type = mapRequestType(hi.contract.market.marketId);

				ti.market = String.valueOf(hi.contract.market.marketId);
				ti.type = String.valueOf(type);
				ti.change = czStr;
				ti.changePercent = percent; // 涨幅
				ti.openInterest = interestStr; // 持仓量
				ti.preClose = baseStr;
				ti.interestChange = zc_str; // 增仓
				ti.pendingVolume = gddl; // 挂单量

				return ti;
			}
			return null;
		}
	}

	/**
	 * 按品种类型筛选可交易商品
	 * 
	 * @param byteCode
	 *            品种类型
	 */
	public final ArrayList getRecordsByType(int byteCode) {
		// An empty list is returned, never null, when marketItems is null or nothing matches.
		ArrayList list = new ArrayList();

		if (marketItems != null) {
			int idx = 0;

			for (int i = 0, len = marketItems.length; i < len; i++) {
				idx = marketItems[i].type;
				if (idx == byteCode) {
					list.add(marketItems[i]);
				}
			}
		}

		return list;
	}

	public final boolean sendOrder() {

		boolean flag = false;

		index2 = quoteList.pageIndex;

		// The first record to fetch is the row count times the page plus the offset. For example,
		// 10 rows, page 2 and offset 3 give 23.
		int iIndex = ScreenMetrics.rowCount * index2 + quoteList.rowOffset;
		int iNum = ScreenMetrics.columnCount;// 列数量

		flag = requestStockData(currentMarket, byteCode, iIndex, iNum);
		return flag;
	}

	public final boolean requestTrend() {

		// While a reply is pending, cached data is dropped so the check below cannot skip the
		// request.
		if (awaitingReply) {
			minuteTrend.purgeExpired();
			minuteTrend.reset();
		}

		Log.e("请求当前走势", StringUtil.toText(currentItem.contract.name));

		if (!awaitingReply && minuteTrend.updateFromRecord(currentItem)) {
			return false;
		} else {

			Contract contract = minuteTrend.getSlots();

			if (contract == null) {
				// With no contract, state is set so the next requestLogin reloads currentItem.
				if (quoteList.layoutMode == 0)
					state = 34816;
				else if (quoteList.layoutMode == 1)
					state = 28672;
				return false;
			}

			int index = contract.sessionCount;

			// This needs at least one session. The window runs from the first session's open to
			// the last session's close.
			short closeTime = contract.sessions[index - 1].end;

			short openTime = contract.sessions[0].start;

			Log.e("请求当前走势", StringUtil.toText(currentItem.contract.name));

			return requestHistory(currentItem, openTime, closeTime, 0);

		}
	}

	public final int getErrorCode() {
		return errorCode;
	}

	public final boolean requestLogin() {
		boolean flag = false;

		// These two states force currentItem to be refreshed before it is used.
		if (this.currentItem == null || (state & 0xFF00) == 34816
				|| (state & 0xFF00) == 28672) {
			getCurrentItem();
		}
		if (this.currentItem == null)
			return false;
		if (this.currentItem.contract == null) {
			UiMessage.show(87);
			return false;
		}
		HoldingEntry item = this.currentItem;
		// One more point than the screen has columns.
		int count = ScreenMetrics.columnCount + 1;

		if (tickTable == null)
			tickTable = new PositionTable(this);

		tickTable.reset();
		tickTable.clearRecords();
		tickTable.ready = false;

		if (item == null) {
			item = new HoldingEntry();
			item.copyFrom(getCurrentItem());
		}

		// State is changed before any failure return, so buildTradeInfo takes its 36608 branch
		// even when nothing is sent.
		state = 36608;

		tickTable.setContract(item, item.contract.market.marketId);

		DateTime currentTime = new DateTime();

		ContractMath.toDateTime(
				tickTable.window.close, currentTime);

		int startTime = (int) tickTable.window.begin;
		int endTime = (int) tickTable.window.close;

		// An inverted window sends nothing.
		if (startTime > endTime)
			return false;

		int minPrice = 0;
		if (tickTable.contract != null)
			minPrice = tickTable.contract.sessions[tickTable.contract.sessions.length - 1].end;

		int headerLength = 15;

		TrendPacket packet = new TrendPacket();
		packet.header = new PacketHeader();
		packet.body = new TrendRequest();
		packet.header.command.type = 151;

		// The body is the item plus 2 bytes plus five 2-byte fields, followed by the 15-byte
		// header.
		packet.header.length = Constants.itemSize + 2 + 2 * 5 + headerLength;
		packet.header.command.sessionId = sessionId;

		packet.body.item = new PlanMessage();
		packet.body.item.copyFrom(item.contract.market);

		packet.body.mode = 2;
		packet.body.endTime = (short) minPrice;
		packet.body.count = (short) count;

		packet.body.date = currentTime.dateValue();
		packet.body.requestType = 3;

		// When offline, nothing is sent, yet the call reports success.
		if (AppConfig.online)
			flag = requestData(packet);
		else
			flag = true;

		return flag;
	}

	public final boolean sendQuery() {
		PlanMessage msg = new PlanMessage();

		msg.copyFrom(currentItem.contract.market);

		if (AppConfig.online) {
			PlanMessage temp[] = new PlanMessage[1];
			temp[0] = new PlanMessage();
			temp[0].copyFrom(msg);

			submitOrders(temp, 1);
		}
		return true;
	}

	/**
	 * True when the current item's info matches any entry in history.
	 */
	public final boolean hasPendingOrder() {

		if (getCurrentItem() != null) {
			HoldingEntry temp = new HoldingEntry();
			temp.copyFrom(getCurrentItem());
			int length = history.size();
			for (int i = 0; i < length; ++i) {
				HoldingEntry entry = (HoldingEntry) history.elementAt(i);
				if (temp.contract.matches(entry.contract)) {

					return true;
				}
			}
		}
		return false;
	}

	public final void resetState() {
		AppConfig.refreshing = false;

		requestByItem((PlanMessage) null);

		// These four states call handleMode(true). Every other state calls handleMode(false).
		switch (state & 0xFF00) {
		case 28672:
		case 33792:
		case 34816:
		case 35072:
			handleMode(true);
			break;
		default:
			handleMode(false);
		}
		// This drops the snapshot taken by buildTradeInfo.
		pendingItem = null;
	}

	/**
	 * 判断是否在前台
	 */
	public final boolean isAppRunning() {
		ActivityManager am = (ActivityManager) appContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = appContext.getPackageName();

		List<ActivityManager.RunningAppProcessInfo> list_running_process = am
				.getRunningAppProcesses();
		if (null != list_running_process) {
			for (ActivityManager.RunningAppProcessInfo appProcess : list_running_process) {
				// The main process is skipped. Only the ":zscf" process counts, and only when it
				// is in the foreground.
				if (appProcess.processName.equals(packageName))
					continue;
				else if (appProcess.processName
						.equals(packageName + ":" + "zscf")
						&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {// 这个进程是前台进程
					return true;
				}
			}
		}
		return false;
	}

	public final boolean requestUserInfo() {
		boolean flag = false;
		PacketCodec pb = new PacketCodec(14);
		pb.put("UserID", String.valueOf(userInfo.userId));

		RawPacket packet = new RawPacket();
		packet.header = new PacketHeader();
		packet.body = pb.toBytes();

		packet.header.command.type = 605;
		packet.header.command.sessionId = sessionId;
		// The length counts the encoded body plus the 15-byte header.
		packet.header.length = packet.body.length + 15;
		packet.header.flags = 1;

		if (AppConfig.online) {
			flag = requestData(packet);
		} else {
			flag = true;
		}

		return flag;
	}

	public final ArrayList getResultList() {
		return resultList;
	}

	public final ArrayList getHistoryList() {
		return historyList;
	}

	public final void clearLists() {
		resultList.clear();
		historyList.clear();

	}

	/**
	 * Each label has the form "name(symbol)", with both parts trimmed. This needs orders to be
	 * non-null.
	 */
	public final String[] getOrderLabels() {
		int length = orders.length;
		String[] temp = new String[length];

		for (int i = 0; i < length; ++i) {

			temp[i] = StringUtil.toText(
					orders[i].contract.name).trim()
					+ "("
					+ StringUtil.toCode(
							orders[i].contract.code).trim() + ")";
		}

		return temp;
	}
}
