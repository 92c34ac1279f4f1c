package com.brilaria.core;
import android.content.Context;
import android.util.Log;

import com.brilaria.plan.model.AuthInfo;
import com.brilaria.core.model.BarRecord;
import com.brilaria.core.model.CalendarInfo;
import com.brilaria.core.model.CalendarSettings;
import com.brilaria.core.model.ColumnField;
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
import com.brilaria.core.model.TimeRange;
import com.brilaria.core.model.TradeTimeRule;
import com.brilaria.plan.model.XmlDataBuilder;
import com.brilaria.core.calc.ContractMath;
import com.brilaria.core.config.ConfigTable;
import com.brilaria.core.config.MarketMapping;
import com.brilaria.link.TradeTarget;
import com.market.cache.QuoteCache;
import com.market.cache.SymbolState;
import com.net.Packet;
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

public final class TradeSession {
    public static TradeSession instance = null;
    public String account;
    public String accountName;

    public TradeRecord[] quotes = null;

    public String[] tagNames = null;

    public TextSection[] categories = null;
    private Context appContext;
    public TextSection category = null;

    public ProductInfo[] cachedTables = null;

    private HoldingEntry pendingItem = null;

    public HoldingEntry currentItem = null;

    public List entries = null;

    public ProductInfo[] orderedServers = null;


    private String[] extras = null;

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

    public StrategyManager dataSource = null;
    public ExtraClickListener dataLoader = null;
    public PositionTable connection = null;
    public QuoteView klineState = null;

    public NewsListManager dataHandler = null;
    public QuoteRefresher pageCache = null;
    public TradeStreamClient connection2 = null;
    private Timer pollTimer;
    public String description = "";
    public String lastMessage = "";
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

    public short currentMarket = (short) 0;

    public byte byteCode = (byte) 0;
    public String queryKey;
    public int currentTabIndex = 0;
    public int lastReqId = 0;

    private short selectedTypeCode = (short) 0;

    public int currentStockCode = 0;
    private Timer retryTimer = null;
    private RequestTracker requestTracker = null;
    private final int timeoutSeconds = 60;
    public String message = "";

    public boolean initialized = false;
    private boolean connected = false;
    public MarketItem[] marketItems = null;
    private DealRecord[] dealRecords = null;
    private String f10Content = "";
    private int errorCode = 1;

    public String[] selectionNames = null;

    private String currentCode = null;

    private HoldingEntry[] cachedItems = null;
    private String[][] codeTable = null;
    private String[][] nameTable = null;
    private int selectedIndex = 0;

    public LinkedList groupItems = new LinkedList();
    public int counter = 0;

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
    private ArrayList logList = new ArrayList();

    private HashMap indexMap = new HashMap();
    public PlanAdjuster[] adjusters = null;

    private static float computeRatio(ProductInfo product) {
        float ret = 0.0F;
        // code, used and total must all parse as integers, or NumberFormatException is thrown.
        Integer.valueOf(product.code).intValue();
        float sold = Integer.valueOf(product.used).intValue();
        float bought = Integer.valueOf(product.total).intValue();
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
        if (pageCache == null)
            pageCache = new QuoteRefresher(this);
        if (connection2 == null)
            connection2 = new TradeStreamClient(this);
        initCodeList();
    }

    public boolean dirty = false;

    private HashMap skipMap = new HashMap();
    private int skipCount = 0;

    private ItemPayloadRecord buildRequest(ConfigTable config) {
        //config 是扩展属性与栏目配置表信息
        /**默认配置表信息*/
        if (config == null) {
            config = new ConfigTable();// 扩展属性与栏目配置表信息
            AppConfig.getInstance().configStore.load();//加载内存中默认配置表信息

            config = AppConfig.getInstance().configStore.table;

        }

        /**默认登录用户名、密码、头信息*/
        if (this.accountName == null) {
            AppConfig.getInstance().loginStore.load();
            this.accountName = AppConfig.getInstance().login.user;
            this.account = AppConfig.getInstance().login.password;
        }
        ItemPayloadRecord itemPayloadRecord = new ItemPayloadRecord();

        itemPayloadRecord.header = new PacketHeader();//协议头信息

        itemPayloadRecord.body = new LoginBody();//协议体信息

        // The bytes are copied into fixed-size body fields using the platform default charset. A
        // value longer than its field throws IndexOutOfBoundsException.
        byte[] bytesA = this.accountName.getBytes();
        System.arraycopy(bytesA, 0, itemPayloadRecord.body.userName, 0, bytesA.length);


        byte[] bytesB = this.account.getBytes();
        System.arraycopy(bytesB, 0, itemPayloadRecord.body.password, 0, bytesB.length);

        int columnCount = 0;//扩展属性个数
        if (config.extFields != null) {
            columnCount = config.extFields.length;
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
            itemPayloadRecord.body.extFieldIds[i] = Short.parseShort(config.extFields[i].id);
        }

        int ratingCount = 0;//栏目个数
        if (config.columns != null) {
            ratingCount = config.columns.length;
        }
        itemPayloadRecord.body.columnCount = (byte) ratingCount;
        // The column array is sized from the byte count, so it matches what was sent rather than
        // config.columns.length.
        itemPayloadRecord.body.columns = new ListRecord[itemPayloadRecord.body.columnCount];

        for (int i = 0; i < ratingCount; i++) {
            itemPayloadRecord.body.columns[i] = new ListRecord();

            byte[] bytesC = StringUtil.toBytes(config.columns[i].name);

            System.arraycopy(bytesC, 0, itemPayloadRecord.body.columns[i].name, 0, bytesC.length);


            itemPayloadRecord.body.columns[i].fieldCount = (byte) config.columns[i].fields.length;//栏目扩展属性个数

            itemPayloadRecord.body.columns[i].fieldTotal = config.columns[i].fields.length;

            int typeCount = config.columns[i].fields.length;//各栏目扩展属性个数
            itemPayloadRecord.body.columns[i].fields = new ColumnField[typeCount];


            for (int k = 0; k < typeCount; k++) {
                itemPayloadRecord.body.columns[i].fields[k] = new ColumnField();
                // Field ids must be numeric text within short range.
                itemPayloadRecord.body.columns[i].fields[k].id = Short.parseShort(config.columns[i].fields[k].id);


                byte[] bytesD = config.columns[i].fields[k].name.getBytes();
                System.arraycopy(bytesD, 0, itemPayloadRecord.body.columns[i].fields[k].name, 0, bytesD.length);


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
                columnBytes += column.fieldTotal * (Constants.labelSize + 2) + nameBytes;
            }
            // The length is summed from the same counts the body was filled from, so a change to
            // the body layout must change this sum too. Example: 2 extension fields and one column
            // with 3 fields give columnBytes = 3 * (labelSize + 2) + nameSize + 1, and the total
            // is nameSize * 2 + 45 + 4 + columnBytes.
            header.length = Constants.nameSize * 2 + 20 + 10 + body.extFieldCount * 2 + columnBytes + 15;
            itemPayloadRecord.header.control.kind = 2;
            itemPayloadRecord.header.control.code = 0;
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
                    builder.beginItem();
                    builder.addAttribute("ID", String.valueOf(adjuster.id));
                    builder.closeItemHeader();
                    for (int k = 0; k < adjuster.rules.length; k++) {
                        builder.beginChild();
                        TradeTimeRule rule = adjuster.rules[k];
                        builder.addAttribute("Type", String.valueOf(rule.type));
                        builder.addAttribute("Open", String.valueOf(rule.open));
                        builder.addAttribute("Close", String.valueOf(rule.close));
                        TimeRange[] ranges = rule.tradeRanges;
                        String trade;
                        if (ranges != null) {
                            StringBuffer buffer = new StringBuffer();
                            TimeRange range = null;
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
                        builder.addAttribute("Trade", trade);
                        builder.endChild();
                    }
                    builder.endItem();
                }
            }
            builder.finish();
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
                if (quoteInfo.symbol != null) {
                    if (quoteInfo.symbol.market != null) {
                        contractM.setMarket(ContractRegistry.getInstance().getMarket(quoteInfo.symbol.market.id));//设置合约键
                        short shortType = quoteInfo.calendarType;
                        int daySlot = quoteInfo.adjusterId;

                        CalendarInfo cal = ContractMath.calculate(
                                CalendarSettings.offset, contractM, shortType);//计算日历数据

                        // A positive adjuster id means the symbol follows its own time plan. The
                        // calendar is then recomputed with the rule for that weekday, and its hash
                        // is tracked per symbol market instead of per market id.
                        if (daySlot > 0) {
                            int dayType = cal.weekDay;
                            PlanAdjuster table = instance.findTable(daySlot);
                            if (table != null) {

                                TradeTimeRule rule = table.ruleFor(dayType);

                                Log.e("iWeek---------444444444444444--------------", "" + rule);
                                contractM.applyRule(rule);
                                /**日历计算*/
                                cal = ContractMath.calculate(CalendarSettings.offset, contractM, shortType);
                            }

                            long hashCodeValue2 = cal.hash;
                            long oldHashCodeValue2 = ContractRegistry.getInstance()
                                    .getHash(quoteInfo.symbol.market);

                            // A stored hash of 0 means "not seen yet". The first hash for a market
                            // is only recorded and clears nothing, and a real hash of 0 cannot be
                            // told apart from an unrecorded one.
                            if (oldHashCodeValue2 == 0) {
                                ContractRegistry.getInstance().putHash(quoteInfo.symbol.market,
                                        hashCodeValue2);
                                oldHashCodeValue2 = hashCodeValue2;
                            }
                            // Only a change from the recorded hash clears the views and the
                            // market's cached data, and the new hash becomes the reference for
                            // later items.
                            if (hashCodeValue2 != oldHashCodeValue2) {

                                notifyListeners();

                                ContractRegistry.getInstance().putHash(quoteInfo.symbol.market,
                                        hashCodeValue2);

                                this.removeCached(quoteInfo.symbol.market.id);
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
            int delay = !AppConfig.longConnection && AppConfig.reconnectDelay != 0 ? configured : 30;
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
        if (this.dataSource != null) {
            this.dataSource.purgeExpired();
        }

        if (this.klineState != null) {
            this.klineState.clearCache();
        }
        // Only the high byte of state is compared. For example, state 0x8F03 gives 0x8F00 and also
        // clears the position table.
        int stateGroup = this.state & 65280;
        if (stateGroup == 0x8F00 && this.connection != null) {
            this.connection.clearCache();
        }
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
        byte numDecimals = item.symbol.decimals;

        newPriceStr = StringUtil.format(item.lastPrice, numDecimals);
        // Best bid and ask are read from index 0, and only when their count is non-zero. Otherwise
        // the text stays empty.
        if (item.bidCount != 0) {
            buyPriceStr = StringUtil.format(item.bids[0].price, numDecimals);
        }

        if (item.askCount != 0) {
            sellPriceStr = StringUtil.format(item.asks[0].price, numDecimals);
        }

        String symbolName = new String(item.symbol.name);//商品名称
        String symbolCode = StringUtil.fromBytes(item.symbol.code);//商品code
        String marketCode = String.valueOf(TradeSession.mapRequestType(item.symbol.market.id));//市场code
        String buyVolumeStr = "";
        String sellVolumeStr = "";
        if (item.bidCount != 0) {
            buyVolumeStr = String.valueOf(item.bids[0].volume);
        }

        if (item.askCount != 0) {
            sellVolumeStr = String.valueOf(item.asks[0].volume);
        }

        float temp1 = (item.lastPrice - item.prevSettle);
        // Without a previous settle or a last price the change is shown as 0.
        if (item.prevSettle == 0.0f || item.lastPrice == 0.0f) {
            temp1 = 0;
        }
        String upDownStr = StringUtil.format(temp1, numDecimals);
        StringBuffer upDownPerStr = new StringBuffer();
        upDownPerStr.delete(0, upDownPerStr.length());
        // The percentage is computed before the zero check. A float division by a zero prevSettle
        // does not throw, and the result is replaced by " -" just below. Example: last 105 and
        // prevSettle 100 give a change of 5 and 5.00 percent.
        upDownPerStr.append(StringUtil.format(temp1 * 100 / item.prevSettle, 2));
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
        quoteInfo.tag = StringUtil.toFlag(item.symbol.market.tag);//标记
        quoteInfo.name = symbolName.trim();//名字

        quoteInfo.marketCode = marketCode;//市场编号
        quoteInfo.lastPrice = newPriceStr;//最新
        quoteInfo.bidPrice = buyPriceStr;//买一
        quoteInfo.askPrice = sellPriceStr;//卖一
        quoteInfo.bidVolume = buyVolumeStr;//买一量
        quoteInfo.askVolume = sellVolumeStr;//卖一量
        quoteInfo.change = upDownStr;//涨跌
        quoteInfo.changePercent = upDownPerCentStr;//涨跌幅
        quoteInfo.volume = volumeStr;//数量
        quoteInfo.prevSettle = yesterdayCloseStr;//昨结
        quoteInfo.volumeChange = sheepCountStr;
        //添加实时行情数据
        JMarketView.instance.quotePanel.addQuote(quoteInfo);

    }

    /**
     * 获取底部信息
     */
    private void requestBottomData(KLine kLine) {
        PlanMessage items[] = new PlanMessage[1];
        items[0] = new PlanMessage();
        // One row is requested for the code of the given K-line.
        items[0].setCode(kLine.code);

        requestQuoteRows(items, 1);
        System.out.println(" 请求底部数据 请求底部数据");
    }

    private static void applyStatus(MarketMapping[] marketMappings) {
        if (marketMappings != null) {
            int length = marketMappings.length;
            for (int i = 0; i < length; i++) {
                String nCode = marketMappings[i].code;
                // Flags are only ever set to true here, so a grant from an earlier call stays.
                // extraRightInfo is cleared whenever "010" has never been granted.
                if (nCode.equals("01")) {
                    AppConfig.rightGranted = true;
                    AppConfig.getInstance().rightHandler.apply();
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
        if (reset && dataLoader.hasData(currentItem, requestType)) {
            dataLoader.loading = false;
            return false;
        }

        int offset = dataLoader.offset;

        // Types 7 and 8 ask for fixed counts of 120 and 240. Types 9 and 12 pass errorCode, which
        // starts at 1. Every other type goes through the record query.
        if (requestType == 7) {
            flag = sendDataRequest(1, 120, 2, offset, taskId, 0);
        } else if (requestType == 8) {
            flag = sendDataRequest(1, 240, 2, offset, taskId, 0);
        } else if (requestType == 9) {
            flag = sendDataRequest(1, errorCode, 2, offset, taskId, 0);
        } else if (requestType == 12) {
            flag = sendDataRequest(0, errorCode, 2, offset, taskId, 0);
        } else {
            // Send the request.
            flag = sendRecordQuery(requestType, 2, offset, taskId, 0);
        }
        return flag;
    }

    /**
     * Sends a keep-alive packet while the long connection is in use.
     */
    static boolean sendKeepAlive(TradeSession session) {
        session.heartbeatCount++;
        KeepAliveRequest request = new KeepAliveRequest();
        request.header = new PacketHeader();
        request.header.control.kind = 1;
        request.header.control.session = session.sessionId;
        // The keep-alive packet has a fixed length of 19.
        request.header.length = 19;
        request.clientId = session.clientId;
        // The counter grows on every call. In short-connection mode no packet is sent and true is
        // returned.
        return AppConfig.longConnection ? session.requestData(request) : true;
    }

    /**
     * 发送报文请求数据(长链接方式)
     */

    private boolean requestData(Packet dataStruct) {
        boolean flag = false;

        // Without a long connection nothing is sent and true is returned.
        if (AppConfig.longConnection) {
            // With no channel yet, a connection is started and this packet is dropped. The caller
            // gets false and must send again.
            if (connection2.channel == null) {
                Log.e("ironman", "<--requestData-->fffffffffffff");
                this.connection2.connect();
                return false;
            }

            if (!connection2.channel.open) {
                this.connection2.reopen();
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

                flag = connection2.send(byteArrayOutputStream.toByteArray());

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
}
