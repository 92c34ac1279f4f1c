package com.brilaria.core;

import android.content.Context;

import com.brilaria.core.model.ContractCode;
import com.brilaria.plan.model.DayInfo;
import com.brilaria.core.model.DetailRequest;
import com.brilaria.core.model.AccountRequest;
import com.brilaria.core.model.FieldSizes;
import com.brilaria.core.model.HistoryRequest;
import com.brilaria.plan.model.HoldingEntry;
import com.brilaria.plan.model.KLine;
import com.brilaria.core.model.KlineRequest;
import com.brilaria.core.model.KlineRequestBody;
import com.brilaria.core.model.MarketKey;
import com.brilaria.core.model.MarketRequest;
import com.brilaria.plan.model.PacketHeader;
import com.brilaria.core.model.PacketInfo;
import com.brilaria.plan.model.PlanMessage;
import com.brilaria.plan.model.ProductInfo;
import com.brilaria.core.model.QueryRequest;
import com.brilaria.core.model.RankQuery;
import com.brilaria.core.model.RankRequest;
import com.brilaria.core.model.SimpleRequest;
import com.brilaria.core.model.SubscribeRequest;
import com.brilaria.core.model.TextRequest;
import com.brilaria.plan.model.TextSection;
import com.brilaria.core.util.DateUtil;
import com.brilaria.cache.CacheEntry;
import com.market.cache.MarketCache;
import com.brilaria.cache.RankSnapshot;
import com.common.AppConfig;
import com.common.DateTime;
import com.common.StringUtil;
import com.common.TradeRecord;
import com.zenretor.appview.AppState;
import com.zenretor.appview.UiMessage;
import com.lorsaren.market.MarketListView;
import java.util.Timer;
import java.util.Vector;

public final class TradeSession {
   private static Timer refreshTimer;
   private static SessionTask refreshTask;
   public static TradeSession instance;
   public String message;
   public String lastQueryData;
   private Context context;
   int sessionId;
   private Timer pollTimer;
   private NewsListRefresher pollRefresher;
   public HoldingEntry activeEntry = null;
   public int state = 0;
   public HistoryChart historyChart = null;
   public DetailView detail = null;
   public MarketBoard marketBoard = null;
   public QuoteView quoteView = null;
   public NewsListManager newsList = null;
   public String title = null;
   public ProductInfo[] products = null;
   public TradeRecord[] records = null;
   public TextSection[] sections = null;
   public String keyword = "";
   public int lastPage = 0;
   public Vector queue = new Vector();
   public boolean enabled = true;
   public boolean busy = false;
   public HoldingEntry[] entries = null;
   public HoldingEntry[] extraEntries = null;
   public int selectedIndex = 0;
   public boolean refreshing = false;
   public short requestTag = 0;
   public byte currentKind = 0;
   public int itemCount = 0;
   public int lastRequestType = 0;
   public int currentMarket = 0;
   private ContractCode[] contractCodes;
   private String query;
   private HoldingEntry selectedEntry;
   private String[][] codeTable;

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
      request.header.info.type = 50;
      request.header.info.sessionId = sessionId;
      boolean sent;
      if(AppConfig.online) {
         sent = sendRequest(request);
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

      if(newsList.items.size() <= 0) {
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
            KLine[] kLines = quoteView.getKLines();
            if(AppConfig.online) {
               if(kLines != null) {
                  int length = kLines.length;
                  items = new PlanMessage[length];

                  for(int i = 0; i < length; ++i) {
                     items[i] = new PlanMessage();
                     if(kLines[i] != null) {
                        items[i] = kLines[i].message;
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
            if(activeEntry != null) {
               requestByItem(activeEntry.record.message);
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
      if(quoteView != null) {
         quoteView.holdings = null;
      }

      refreshPage(false);
   }

   public final String getQuery() {
      return query;
   }

   public final void clearQuery() {
      query = "";
   }

   public final String getStockCode() {
      return String.valueOf(getCurrentItem().record.message.code);
   }

   public final String getStockName() {
      return StringUtil.format(getCurrentItem().record.message.name);
   }

   public final boolean requestServerTime() {
      SimpleRequest request = new SimpleRequest();
      request.header = new PacketHeader();
      request.header.info.type = 57;
      request.header.info.subType = 57;
      request.header.info.sessionId = sessionId;
      request.header.length = 19;
      boolean sent;
      if(AppConfig.online) {
         sent = sendRequest(request);
      } else {
         sent = true;
      }

      return sent;
   }

   public final boolean requestVersion() {
      System.out.println("--请求版本号--");
      SimpleRequest request = new SimpleRequest();
      request.header = new PacketHeader();
      request.header.info.type = 4;
      request.header.info.sessionId = sessionId;
      request.header.length = 19;
      request.header.info.subType = 126;
      boolean sent;
      if(AppConfig.online) {
         sent = sendRequest(request);
      } else {
         sent = true;
      }

      return sent;
   }

   public final int getListCategory() {
      int category = 1;
      switch(quoteView != null ? quoteView.listType : -1) {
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

   public final void saveToCache() {
      int index = 0;
      try {
         switch(state & 0xff00) {
         case 28672: {
            QuoteView view = this.quoteView;
            if(view.holdings != null) {
               int count = view.getCount();
               for(; index < count; ++index) {
                  MarketCache.instance.put(view.getKLines()[index], view.holdings[index]);
               }
            }
            break;
         }
         case 33792:
            historyChart.refresh();
            break;
         case 34816: {
            QuoteView view = this.quoteView;
            int nextPage = view.page + 1;
            // at most five pages are cached
            if(nextPage <= 5 && AppState.level >= AppState.minLevel && view.pendingCount <= 0 && view.holdings != null) {
               int count = view.getCount();
               PlanMessage[] items = new PlanMessage[count];
               for(; index < count; ++index) {
                  MarketCache.instance.put(view.getKLines()[index], view.holdings[index]);
                  items[index] = new PlanMessage();
                  items[index].copyFrom(view.getKLines()[index].message);
               }
               if(view.rankMode) {
                  MarketCache.instance.saveRank(view.session.currentMarket, items, view.page, view.rankInfo, view.sortField, view.sortOrder);
                  view.rankCached = view.cacheEnabled;
               } else {
                  if(!view.silent) {
                     MarketCache.instance.listStore.save(view.session.currentMarket, view.session.currentKind, items, view.page, view.rankInfo, AppState.level);
                  }
                  view.listCached = view.cacheEnabled;
               }
            }
            break;
         }
         case 35072:
            detail.refresh();
            break;
         default:
            break;
         }
      } catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   public final void reloadCacheEntries() {
      int size = MarketCache.instance.entries.size();
      for(int i = 0; i < size; ++i) {
         CacheEntry entry = (CacheEntry)MarketCache.instance.entries.elementAt(i);
         loadCacheEntry(entry.items.size(), entry);
      }

      int keyCount = MarketCache.instance.keys.size();
      for(int i = 0; i < keyCount; ++i) {
         String[] parts = MarketCache.splitKey((String)MarketCache.instance.keys.elementAt(i));
         if(parts != null) {
            short market = (short)Integer.parseInt(parts[0]);
            CacheEntry entry = MarketCache.instance.findEntry(market, false);
            if(entry != null) {
               loadCacheEntry(entry.items.size(), entry);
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
         detail.select(row);
      }

      detail.rowCount = MarketListView.rows.length;
   }

   public final void setContext(Context context) {
      this.context = context;
   }

   public final void setProducts(ProductInfo[] list) {
      int length = list.length;
      Vector matches = new Vector();
      for(int i = 0; i < length; ++i) {
         if(list[i].kind.equals("TD")) {
            matches.addElement(list[i]);
         }
      }

      int size = matches.size();
      if(size > 0) {
         products = new ProductInfo[size];
         records = new TradeRecord[size];
      }

      for(int i = 0; i < size; ++i) {
         products[i] = new ProductInfo();
         products[i] = (ProductInfo)matches.elementAt(i);
      }

      matches.removeAllElements();
      UiMessage.show(884);
   }

   public final boolean init() {
      state = -1;
      if(quoteView == null) {
         quoteView = new QuoteView(this);
      }

      if(historyChart == null) {
         historyChart = new HistoryChart(this);
      }

      if(detail == null) {
         detail = new DetailView(this);
      }

      if(marketBoard == null) {
         marketBoard = new MarketBoard(this);
      }

      if(newsList == null) {
         newsList = new NewsListManager(this);
      }

      return true;
   }

   public final boolean requestRank(byte sortType, byte sortOrder, int start, int count) {
      quoteView.requestMode = 2;
      return requestRank((byte)1, (short)currentMarket, sortType, sortOrder, start, count);
   }

   public final boolean requestRank(byte kind, short market, byte sortType, byte sortOrder, int start, int count) {
      if(start == 0) {
         this.quoteView.pendingCount = 0;
      }

      state = 34817;
      if(this.quoteView.requestMode == 2) {
         this.quoteView.silent = true;
      } else {
         this.quoteView.silent = false;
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

      if(column != this.quoteView.sortColumn && start == 0) {
         this.quoteView.sortColumn = column;
         this.quoteView.reset(true);
      }

      if(this.quoteView.rankMode) {
         if(!this.quoteView.rankCached) {
            QuoteView view = this.quoteView;
            int page = this.quoteView.page;
            int cachedField = this.quoteView.sortField;
            byte cachedOrder = this.quoteView.sortOrder;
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
               RankSnapshot snapshot = MarketCache.instance.findRank(market, page, cachedField, cachedOrder);
               if(snapshot == null) {
                  loaded = 0;
               } else {
                  PlanMessage[] items = snapshot.getItems();
                  if(items != null) {
                     int length = items.length;
                     HoldingEntry[] holdings = new HoldingEntry[length];
                     KLine[] kLines = new KLine[length];
                     for(int i = 0; i < length; ++i) {
                        holdings[i] = MarketCache.instance.getEntry(items[i]);
                        kLines[i] = MarketCache.instance.getKLine(items[i]);
                        if(holdings[i] == null || kLines[i] == null) {
                           missing = 1;
                           break;
                        }
                     }

                     long savedAt = snapshot.getTime();
                     long now = System.currentTimeMillis();
                     // a cached page stays valid for three minutes
                     if(now - savedAt <= 180000L && missing == 0) {
                        view.holdings = null;
                        view.holdings = holdings;
                        view.rankInfo = snapshot.getRankInfo();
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
      } else if(!this.quoteView.listCached && this.quoteView.loadCachedList(market, kind, this.quoteView.page)) {
         return false;
      }

      RankRequest request = new RankRequest();
      request.header = new PacketHeader();
      request.query = new RankQuery();
      lastPage = this.quoteView.page;
      this.quoteView.requestTag = requestTag;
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
      request.header.info.type = 53;
      request.header.info.sessionId = sessionId;
      lastRequestType = request.header.info.type;
      return sendRequest(request);
   }

   public final boolean requestKline(int count, int period, int startDate, int endDate, int subType) {
      boolean sent = false;
      DateTime date = new DateTime();
      date.set(startDate);
      if(date.year < 2037 && date.year > 1980) {
         if(count <= 0) {
            count = 10;
         }

         if(activeEntry == null) {
            if(detail.entry == null) {
               return sent;
            }

            activeEntry = new HoldingEntry();
            activeEntry.copyFrom(detail.entry);
         }

         KlineRequest request = new KlineRequest();
         request.header = new PacketHeader();
         request.body = new KlineRequestBody();
         request.header.info.type = 150;
         request.header.length = FieldSizes.itemSize + 2 + 12 + 15;
         request.header.info.sessionId = sessionId;
         request.header.info.subType = subType;
         request.body.item = new PlanMessage();
         request.body.item.copyFrom(activeEntry.record.message);
         request.body.count = (byte)count;
         request.body.offset = 0;
         request.body.source = 53;
         request.body.period = (byte)period;
         request.body.startDate = startDate;
         request.body.endDate = endDate;
         sent = AppConfig.online ? sendRequest(request) : true;
      }

      return sent;
   }

   public final boolean requestDetail(int kind, int count, int period, int start, int end, int subType) {
      DetailRequest request = new DetailRequest();
      request.header = new PacketHeader();
      request.header.info.type = 156;
      request.header.length = FieldSizes.itemSize + 2 + 14 + 15;
      request.header.info.sessionId = sessionId;
      request.header.info.subType = subType;
      request.item = new PlanMessage();
      request.item.copyFrom(activeEntry.record.message);
      request.source = 53;
      request.kind = (byte)kind;
      request.count = (short)count;
      request.offset = 0;
      request.period = (byte)period;
      request.start = start;
      request.end = end;
      return AppConfig.online ? sendRequest(request) : true;
   }

   public final boolean subscribe(int mode, int count, int[] codes) {
      int index = 0;
      cancelPoll();
      SubscribeRequest request = new SubscribeRequest();
      request.header = new PacketHeader();
      request.header.info.type = 552;
      request.header.info.sessionId = sessionId;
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
      return AppConfig.online ? sendRequest(request) : true;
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
      request.header.info = new PacketInfo();
      request.header.info.type = 1001;
      request.header.info.sessionId = sessionId;
      request.body = body;
      return AppConfig.online ? sendRequest(request) : sent;
   }

   public final boolean sendQuery(int kind, byte[] data) {
      cancelPoll();
      lastQueryData = StringUtil.decode(data);
      QueryRequest request = new QueryRequest();
      request.header = new PacketHeader();
      request.header.info.type = 58;
      request.header.info.sessionId = sessionId;
      request.header.length = FieldSizes.itemSize + 2 + FieldSizes.keySize + FieldSizes.valueSize + 15;
      request.kind = (short)kind;
      request.data = data;
      return AppConfig.online ? sendRequest(request) : true;
   }

   public final boolean requestHistory(HoldingEntry entry, int start, int count, int subType) {
      historyChart.ready = false;
      HistoryRequest request = new HistoryRequest();
      request.header.length = FieldSizes.itemSize + 2 + 10 + 15;
      request.header.info.type = 152;
      request.header.info.sessionId = sessionId;
      request.header.info.subType = subType;
      request.body.item.copyFrom(entry.record.message);
      request.body.source = 53;
      DayInfo day = historyChart.getDayInfo();
      DateTime date = new DateTime();
      DateUtil.fill(day.time, date);
      request.body.date = date.toInt();
      request.body.offset = 0;
      request.body.start = (short)start;
      request.body.count = (short)count;
      historyChart.ready = false;
      historyChart.setQuery(request.body);
      historyChart.setDayInfo(day);
      return AppConfig.online ? sendRequest(request) : true;
   }

   public final boolean sendAccountRequest(AccountRequest source) {
      cancelPoll();
      AccountRequest request = new AccountRequest();
      request.header = new PacketHeader();
      request.header.info.type = 551;
      request.header.info.sessionId = sessionId;
      request.header.length = FieldSizes.itemSize + 33 + FieldSizes.extraSize + 15;
      request.header.info.subType = 230;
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
      return AppConfig.online ? sendRequest(request) : true;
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
}
