package com.brilaria.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.common.AppConfig;
import com.common.StringUtil;
import com.brilaria.core.config.ConfigTable;
import com.brilaria.plan.model.AuthInfo;
import com.brilaria.core.model.CodeRequest;
import com.brilaria.core.model.CommandHeader;
import com.brilaria.plan.model.Constants;
import com.brilaria.plan.model.ContractRegistry;
import com.brilaria.core.model.DealRecord;
import com.brilaria.core.model.DealRequest;
import com.brilaria.core.model.ErrorReply;
import com.brilaria.core.model.HistoryParams;
import com.brilaria.core.model.HistoryRequest;
import com.brilaria.plan.model.HoldingEntry;
import com.brilaria.plan.model.InfoRecord;
import com.brilaria.plan.model.ItemPayloadRecord;
import com.brilaria.plan.model.PacketCodec;
import com.brilaria.plan.model.PacketHeader;
import com.brilaria.plan.model.ProductInfo;
import com.brilaria.plan.model.RawPacket;
import com.brilaria.core.model.ServerClock;
import com.brilaria.core.model.TextRequest;
import com.brilaria.plan.model.TextSection;
import com.brilaria.core.model.TimerTick;
import com.brilaria.core.model.UpgradeInfo;
import com.brilaria.core.model.VersionReply;
import com.brilaria.core.model.WarnOrder;
import com.brilaria.core.model.WarnReply;
import com.brilaria.db.InfoDatabase;
import com.brilaria.db.SaveIdDatabase;
import com.brilaria.table.DataTable;
import com.zenretor.appview.JMain;
import com.zenretor.appview.UiMessage;
import com.lorsaren.market.JMarketView;
import com.lorsaren.market.JQuoteEWS;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

/**
 * 交易会话类，处理与服务器之间的请求与回包
 */
public final class TradeSession {
    public static TradeSession instance;
    public String account;
    private Context appContext;
    int serverVersion;
    int sessionId;
    public HoldingEntry currentItem = null;
    // 高字节决定回包交给哪个处理者
    public int state = 0;
    public StrategyManager list = null;
    public ExtraClickListener dataLoader = null;
    public LoginHandler connection = null;
    public QuoteView klineState = null;
    public NewsListManager dataHandler = null;
    public TradeStreamClient stream = null;
    public AuthInfo info = null;
    public String accountNo = null;
    public ProductInfo[] contracts = null;
    public TextSection section = null;
    public ProductInfo[] mkBase = null;
    public int index2 = 0;
    public Vector history = new Vector<>();
    public boolean awaitingReply = false;
    public short currentMarket = 0;
    public byte byteCode = 0;
    public int lastReqId = 0;
    public int contractValue = 0;
    private boolean stockCodeRequested;
    private DealRecord[] bottomData;
    private String f10Content;
    private HoldingEntry pushItem;
    public String[] codes;
    public LinkedList groupItems;
    private String currentGroupName;
    public String date;
    public String code;
    public String infoTitle;
    public String exchange;
    public ArrayList resultList;
    public ArrayList historyList;
    public boolean dirty;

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
        if (AppConfig.sendEnabled)
         success = requestData(modifyOrder);
        return success;
    }

    public final boolean refreshQuotes(ConfigTable item, int index) {
        boolean bLoaded = false;
        if (this.mkBase != null) {
            if (this.mkBase.length <= 1) {
                index = 0;
            }
            if (this.mkBase.length < index + 1) {
                index = 0;
            }
            setCurrentStock(this.mkBase[index]);
            UiMessage.sendText("正在登录行情...", 1365);
            // 行情连线
            ItemPayloadRecord ews=buildRequest(item);
            stream.start(this.mkBase, ews, index);
            bLoaded = true;
        }
        return bLoaded;
    }

    public final boolean requestStockCode(String stockCode) {
        boolean success = true;
        if (stockCode == null) {
            stockCode = codes[0];
        } else {
            codes = new String[]{stockCode};
        }
        stockCodeRequested = true;
        cancelPoll();
        try {
            CodeRequest request = new CodeRequest(1);
            request.header = new PacketHeader();
            request.header.command.type = 154;
            request.header.command.sessionId = sessionId;
            request.header.command.requestId = 222;
            request.header.length = request.bodyLength() + 15;
            request.entries[0].length = 48;
            byte[] bytes = stockCode.getBytes();
            int length = bytes.length;
            for (int i = 0; i < length; i++) {
                request.entries[0].data[i] = bytes[i];
            }
            if (AppConfig.sendEnabled) {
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
        dataCodec.put("UserID", String.valueOf(info.userId));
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
        return AppConfig.sendEnabled ? requestData(dataBuffer) : success;
    }

    public final boolean requestStockData(short marketNo, byte stockType,int k,int count) {
        boolean success=false;
        short lookupNo = stockType != 0 && stockType != 2 ? marketNo : (short) contractValue;
        if (k == 0) {
            this.klineState.loadedCount = 0;
        }

        state = 34817;
        if (this.klineState.loadState == 2) {
            this.klineState.reloading = true;
        } else {
            this.klineState.reloading = false;
        }
        if (this.awaitingReply) {
            this.klineState.clear();
            this.klineState.resetView();
        }

        if (!this.awaitingReply && this.klineState.hasCached(lookupNo, stockType,this.klineState.period)) {
            UiMessage.sendState(87);
        } else {
            this.klineState.ready = false;
            this.klineState.loadState = 1;
            this.klineState.beginLoad();
            HistoryRequest kLineReq = new HistoryRequest();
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
            this.klineState.code = this.currentMarket;
            this.index2 = this.klineState.period;

            kLineReq.params.begin = (short) k;// 开始位
            kLineReq.params.count = (short)count;
            kLineReq.params.mode = 1;
            kLineReq.params.replyType = 53;

            success = AppConfig.sendEnabled ? requestData(kLineReq) : true;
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
                sendStockCodes(pushItem.request.codes);
            }
            else
                 sendStockCodes(null);
        } else {
            this.awaitingReply=bCode;
            boolean handled;
            switch (state & 0xff00) {
                case 28672:
                    klineState.showHistory(this.history);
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
                    list.pageIndex = 0;
                    handled = requestTrend();
                    break;
                case 34816:
                    this.klineState.reset();
                    this.klineState.cursor = -2;
                    this.sendOrder();
                    handled = true;
                    break;
                case 35072:
                    this.dataLoader.loading = false;
                    int period = ChartState.period;
                    this.dataLoader.position = 0;
                    sendQuery(period, this.dataLoader.target, false);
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
    public final boolean requestInfoRange(boolean isDownload,int uiLes,int unReadCount,int infoCount) {
        boolean success=true;
        if (isDownload) {

            if (dataHandler.isCached(uiLes,infoCount))
                 return false;
        }

        NewsListManager.lastRequestTime=System.currentTimeMillis();
        state = 28928;

        String body = "3" + "\u0001" +
                "0" + "\u0001" +
                "0" + "\u0001" +
                "InfoIndex" + "\u0001" +
                "BeginPos" + "\u0001" +
                "Count"+"\u0001"+uiLes+"\u0001"+
                unReadCount + "\u0001" +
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
        if (AppConfig.sendEnabled)
         success=requestData(infoReq);
        return success;
    }

    protected final boolean dispatchPacket(byte[] data, PacketHeader header) {
        AppConfig.getInstance().traffic.record(stream.sendCount, stream.receiveCount,
                stream.sendBytes, stream.receiveBytes, stream.errorCount, false);
        stream.sendCount = 0;
        stream.sendBytes = 0;
        stream.receiveCount = 0;
        stream.receiveBytes= 0;
        stream.errorCount = 0;
        if (AppConfig.getInstance().traffic.startTime == 0L) {
            AppConfig.getInstance().traffic.startTime = ServerClock.time;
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
                stream.relogin();
                if(JMain.exitRequested){
                    JMarketView.instance.handleLogout();
                }

            }
            else if (header.command.requestId==126) {
                AppConfig.getInstance().settings.serverVersion = 0;
                AppConfig.getInstance().settings.save();
                Constants.setVersion(1);
                ItemPayloadRecord ews = buildRequest(AppConfig.getInstance().quoteConfig.current);
                stream.login(ews);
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

                    if(instance.stream!=null)
                    {
                        // 已经登录：清除登录标志后重新登录
                        if(instance.stream.account!=null)
                        {
                            instance.stream.account.loggedIn = false;
                            instance.stream.account.autoLogin = false;
                            instance.stream.stopHeartbeat();
                            instance.stream.close();
                        }
                        instance.stream.relogin();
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
                JMarketView.instance.handleLogout();

            } else if (header.command.type == 4) {
                VersionReply lServVer = new VersionReply();
                System.out.println("++协议版本号+++"+(int) header.version());
                Constants.setVersion(header.version());
                try {
                    lServVer.version = input.readShort();
                    AppConfig.getInstance().settings.serverVersion = lServVer.version;
                    AppConfig.getInstance().settings.save();
                    ItemPayloadRecord ews = buildRequest(AppConfig.getInstance().quoteConfig.current);
                    stream.login(ews);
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
                bHandle = this.klineState.parse(input, header);
                UiMessage.sendState(87);
                if(bHandle && klineState.items!=null&&klineState.items.length!=0){
                    byte qq = ContractRegistry.getInstance().find(klineState.items[0].quote.stock.code).type;
                    if (klineState != null) {
                        klineState.setType(qq);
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
                ByteArrayInputStream bain1 = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bain1);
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
                        requestInfoIndex(2, dataSingle.getValue("InfoIndex", 0, 0), 10000, "", "");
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
                final DealRequest bottomRequestEx = new DealRequest();
                bottomRequestEx.header = new PacketHeader();
                bottomRequestEx.header.command.type = 56;
                bottomRequestEx.header.command.requestId = 56;
                bottomRequestEx.header.command.sessionId = sessionId;
                bottomRequestEx.header.length = 19;
                if (AppConfig.sendEnabled)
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
                recode.parse(data);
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
                    AppConfig.getInstance().unread.broadcast=1;
                    if (isAppRunning()) {
                        if(AppConfig.getInstance().settings.broadcastOn==1){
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


                    selectGroup(recode.infoType);
                    if(currentGroupName.equals("")){
                        currentGroupName="0";
                    }
                    if(groupItems.size()>0){
                        sendInfoQuery(date,currentGroupName,"0","1");
                    }

                    currentGroupName=String.valueOf(recode.infoId);

                    AppConfig.getInstance().unread.info=1;
                    if (isAppRunning()) {
                        if(AppConfig.getInstance().settings.infoOn==1){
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
                dataCodec.put("UserID", String.valueOf(info.userId));
                dataCodec.put("InfoID", String.valueOf(iInfoID));
                RawPacket dataBuffer = new RawPacket();
                dataBuffer.header = new PacketHeader();
                dataBuffer.body = dataCodec.toBytes();
                dataBuffer.header.command.type = 600;
                dataBuffer.header.command.sessionId = sessionId;
                dataBuffer.header.length =dataBuffer.body.length + 15;
                dataBuffer.header.flags = 1;
                if (AppConfig.sendEnabled)
                    return requestData(dataBuffer);
                return true;
            }
            else if (header.command.type == 601) {
                return updateMessages(data);
            }
            else if (header.command.type == 602) {// 资讯内容
                PacketCodec dataCodec = new PacketCodec(1);
                dataCodec.parse(data);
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
                    if (klineState != null) {
                        handled = klineState.parse(input, header);
                    }
                    break;
                case 28928:
                    if (dataHandler != null) {
                        handled = dataHandler.parse(input, header);
                    }
                    break;
                case 33792:
                    if (list != null) {
                        handled = list.parse(input, header);
                    }
                    break;
                case 35072:
                    if (dataLoader != null) {
                        handled = dataLoader.parse(input, header);
                    }
                    break;
                case 36608:
                    if (connection != null) {
                        handled = connection.parse(input, header);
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

}
