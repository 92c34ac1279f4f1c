package com.brilaria.core;

import android.util.Log;

import com.common.AppConfig;
import com.common.DateTime;
import com.common.PinyinUtil;
import com.common.StringUtil;
import com.common.TradeRecord;
import com.common.TradeRecordComparator;
import com.brilaria.core.calc.ContractMath;
import com.brilaria.core.config.ConfigTable;
import com.brilaria.plan.model.ArrayPacket;
import com.brilaria.plan.model.AuthInfo;
import com.brilaria.core.model.CodeRequest;
import com.brilaria.plan.model.Constants;
import com.brilaria.plan.model.Contract;
import com.brilaria.plan.model.ContractRegistry;
import com.brilaria.plan.model.EntryRecord;
import com.brilaria.plan.model.GroupEntry;
import com.brilaria.plan.model.HoldingEntry;
import com.brilaria.plan.model.KLine;
import com.brilaria.plan.model.ObjectRecord;
import com.brilaria.plan.model.PacketCodec;
import com.brilaria.plan.model.PacketHeader;
import com.brilaria.plan.model.PoseData;
import com.brilaria.plan.model.ProductInfo;
import com.brilaria.core.model.RawHoldingEntry;
import com.brilaria.core.model.RowSet;
import com.brilaria.plan.model.Segment;
import com.brilaria.core.model.SessionInfo;
import com.brilaria.plan.model.StockGroup;
import com.brilaria.plan.model.TextSection;
import com.zenretor.appview.UiMessage;
import com.lorsaren.market.JMarketView;
import com.lorsaren.market.JQuoteEWS;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

public final class TradeSession {
  private static Timer refreshTimer;
  private static SessionTask refreshTask;
  public int state = 0;
  private Timer pollTimer;
  public StrategyManager dataSource = null;
  public ExtraClickListener dataLoader = null;
  public PositionTable connection = null;
  public TradeStreamClient connection2 = null;
  private HoldingEntry pendingItem;
  public String searchKeyword = "";
  public AuthInfo userInfo = null;
  public ProductInfo[] cachedTables = null;
  public TradeRecord[] quotes = null;
  public List entries = null;
  public TextSection[] categories = null;
  public String accountName;
  public ProductInfo[] orderedServers = null;
  public String currentStatus = "";
  public Vector history = new Vector();
  public String[] requestedCodes;
  public boolean initialized;
  public boolean active = false;
  public int currentStockCode = 0;
  private HoldingEntry[] itemList;
  private String[][] names;
  private String[][] alertRows;
  private int index;
  public LinkedList groupItems;
  public int counter;
  int sessionId;
  int serverVersion;
  private boolean connected;
  public int loadState;
  public HashMap cacheMap;
  private ArrayList logList;
  private HashMap indexMap;
  private HashMap skipMap;
  private int skipCount;

  private boolean loadQuotes(DataInputStream stream) {
    int rowCount; int groupCount; SessionInfo et_info; int i; RowSet rowSet; TextSection[] et_details;
    if(!connection2.loginInfo.selectedItemType)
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
      if(ContractRegistry.getInstance().find(lt_info.holding.contract.code) == null)
        history.removeElementAt(i);
    }

    rowSet = new RowSet();
    et_details = null;

    ConfigTable table = new ConfigTable();
    AppConfig.getInstance().configHolder.load();
    table = AppConfig.getInstance().configHolder.table;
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

    TextSection[] list1 = null;
    if(et_info.records != null)
      groupCount = et_info.records.length;
    else
      groupCount = 0;

    if(groupCount != 0) {
      list1 = new TextSection[groupCount];
      for(int j = 0; j < groupCount; ++j) {
        list1[j] = new TextSection();
        list1[j].load(et_info.records[j]);

        try {
          // The group index j is also used to index table.groups. A missing group, a null
          // table.groups or an unparsable number lands in the catch and leaves that section's
          // alignment and height at their defaults.
          list1[j].alignment = Short.parseShort(table.groups[j].pairs[0].value);
          list1[j].height = Short.parseShort(table.groups[j].key);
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
      System.arraycopy(list1, 0, categories, rowCount, list1.length);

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
    if(!connection2.loginInfo.selectedItemType && !connection2.active) {
      AppConfig.loginMarket = connection2.loginInfo.getMarket();
      AppConfig.loginCode = connection2.loginInfo.getCode();
      indexMap.put(AppConfig.loginMarket + AppConfig.loginCode, Constants.protocolVersion);

      // Every server matching the login market and code overwrites and saves taxStore, so the last
      // match wins. A non-numeric value throws NumberFormatException out of this method.
      for(ProductInfo lt_info : orderedServers) {
        if(AppConfig.loginMarket.equals(lt_info.market) && AppConfig.loginCode.equals(lt_info.code)) {
          AppConfig.getInstance().taxStore.value = Integer.parseInt(lt_info.value);
          AppConfig.getInstance().taxStore.save();	//注意要保存
          System.out.println("=====普通 success====" + AppConfig.getInstance().taxStore.value);
        }
      }
      if(connection2.loginInfo != null && !AppConfig.demoMode) {
        UiMessage.show(36);
        AppConfig.ready = true;
        scheduleRefresh();
      }
      scheduleRefresh();
      return true;
    }

    AppConfig.loginMarket = connection2.loginInfo.getMarket();
    AppConfig.loginCode = connection2.loginInfo.getCode();
    indexMap.put(AppConfig.loginMarket + AppConfig.loginCode, Constants.protocolVersion);

    for(ProductInfo lt_info : orderedServers) {
      if(AppConfig.loginMarket.equals(lt_info.market) && AppConfig.loginCode.equals(lt_info.code)) {
        AppConfig.getInstance().taxStore.value = Integer.parseInt(lt_info.value);
        AppConfig.getInstance().taxStore.save();
        System.out.println("=====重连 success====" + AppConfig.getInstance().taxStore.value);
      }
    }

    if(AppConfig.getInstance().taxStore.pending > 0) {
      Log.e("fool", "=======requestDealInfo=======");
      requestServerTime();
    }

    UiMessage.show(87);
    loadState = 1;
    connection2.active = false;
    AppConfig.ready = true;

    // When the data is not from cache, the mode is handled and the method falls through to
    // scheduleRefresh. When it is from cache with usePrevious set, it resubscribes the pending
    // contract or the last codes and returns without scheduling.
    if(!AppConfig.fromCache) {
      handleMode(false);
      UiMessage.show(6);
    } else if(AppConfig.usePrevious) {
      if(pendingItem != null) {
        sendStockCode(pendingItem.holding.contract);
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
    capacity = header.bodyLength - 15;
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
        KLine et_dateTime = new KLine();
        et_dateTime.copyFrom((KLine)et_row.elementAt(i));

        // Record i updates row i, so alertRows and names must hold at least as many rows as
        // records, in the same order. Columns are reformatted using the record's price.
        if(index == 2)
          alertRows[i][2] = StringUtil.formatValue(Float.valueOf(alertRows[i][2]).floatValue(),et_dateTime.price);
        else if(index == 1) {
          names[i][2] = StringUtil.formatValue(Float.valueOf(names[i][2]).floatValue(),et_dateTime.price);
          names[i][3] = StringUtil.formatValue(Float.valueOf(names[i][3]).floatValue(),et_dateTime.price);
          names[i][9] = StringUtil.formatValue(Float.valueOf(names[i][9]).floatValue(),et_dateTime.price);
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
    codec.decode(bodyBytes);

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
    ec_packet.header.info.type = 51;
    ec_packet.header.info.sessionId = sessionId;
    // When push is disabled, nothing is sent and the call still reports success.
    return AppConfig.pushEnabled ? sendArrayPacket(ec_packet) : true;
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
      rl_qSubscribePacket.header.info.type = 154;
      rl_qSubscribePacket.header.info.sessionId = sessionId;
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
      return AppConfig.pushEnabled ? sendCodeBatch(rl_qSubscribePacket) : true;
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
    if(AppConfig.pushEnabled)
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
      AppConfig.getInstance().lastQuote.attach(AppConfig.getInstance().storage.context);
      AppConfig.getInstance().lastQuote.load();
      if(matches.size() > 0) {
        String symbol = StringUtil.toSymbol(((TradeRecord) matches.get(0)).name);
        String market = ((TradeRecord) matches.get(0)).getMarket();
        String code = ((TradeRecord) matches.get(0)).getCode();
        // lastQuote is filled from the first match only when its stored symbol is empty.
        if(AppConfig.getInstance().lastQuote.symbol.equals("")) {
          AppConfig.getInstance().lastQuote.symbol = symbol;
          AppConfig.getInstance().lastQuote.market = market;
          AppConfig.getInstance().lastQuote.code = code;
          AppConfig.getInstance().lastQuote.save();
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
      ContractMath.apply(ContractMath.stampOf(et_ts), rl_conRegested, 0, 0);
      ContractRegistry.getInstance().put(rl_conRegested);
      skipMap.put(rl_conRegested.id, rl_conRegested.id);
    } catch(IOException e) {
      e.printStackTrace();
    }

    short id = rl_conRegested.id;
    // The high byte of state picks the listener: 33792 is 0x8400 and 35072 is 0x8900. Other values
    // do nothing.
    switch(state & 0xff00) {
    case 33792:
      if(dataSource != null) {
        dataSource.loadRecord(dataSource.currentTrade, id);
      }
      break;
    case 35072:
      if(dataLoader != null) {
        dataLoader.loadRecord(dataLoader.currentItem, id);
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
    int hasExistInSelf = (header.bodyLength - 15);

    if(hasExistInSelf >= length)
    {
      int i = 0;
      // Integer division drops a partial record. If KLine.size() were 40, a 135-byte body gives
      // 120 / 60 = 2 records. A body of at least 5 but under one record gives 0 records, yet an
      // empty list is still shown and true is returned.
      int recordSize = (header.bodyLength - 15) / (KLine.size() + 16 + 4);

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
      JMarketView.instance.quoteList.update(item);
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
    codec.decode(bodyBytes);

    String act = codec.action;
    int messNum = codec.items.length;

    String key = codec.key;

    int size = logList.size();
    int index = -1;

    boolean checkNew = true;

    // There is no break, so the last group with a matching key wins. If none matches, groupItems
    // keeps its previous value and index stays -1, so nothing is written back.
    for(int i = 0; i < size; i++){
      if(key.equals(((StockGroup)logList.get(i)).key)) {
        groupItems = ((StockGroup)logList.get(i)).items;
        index = i;
      }
    }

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
    int capacity = header.bodyLength - 15;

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
            if(rtRecTmp.transform.matchesKey(itemList[k].holding.contract)) {
              if(rtRecTmp.posZ != 0.0) {
                System.out.println("------------------------------");
                System.out.println("保存数据Name---" + StringUtil.toDisplay(itemList[k].holding.name));
                System.out.println("保存数据Code---" + StringUtil.toCode(itemList[k].holding.code));
                System.out.println("保存数据new---" + itemList[k].latestValue);
                System.out.println("推送数据new---" + rtRecTmp.posZ);
              }
              itemList[k].applyEntry(rtRecTmp);
            }
          }
        }

        if(rtRecTmp.transform.matchesKey(pendingItem.holding.contract)) {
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
            if(sn_info.frame.code.matchesKey(itemList[k].holding.contract)) {
              itemList[k].applyPose(sn_info);
            }
          }
        }

        if(sn_info.frame.code.matchesKey(pendingItem.holding.contract)) {
          pendingItem.applyPose(sn_info);
          reportItem(pendingItem);
        }
      }
    }
    rt_rtRecSn.removeAllElements();
    JMarketView.instance.quoteList.update(itemList);
    result = true;

    return result;
  }

}
