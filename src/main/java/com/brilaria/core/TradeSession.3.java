package com.brilaria.core;

import com.common.AppConfig;
import com.common.DateTime;
import com.common.FileUtil;
import com.common.StringUtil;
import com.brilaria.core.bean.XmlEntry;
import com.brilaria.plan.model.AuthInfo;
import com.brilaria.core.model.BlockReply;
import com.brilaria.plan.model.ByteRecord;
import com.brilaria.core.model.CodeListRequest;
import com.brilaria.plan.model.Constants;
import com.brilaria.plan.model.ContractRegistry;
import com.brilaria.plan.model.DataRecord;
import com.brilaria.plan.model.HistoryPoint;
import com.brilaria.plan.model.HoldingEntry;
import com.brilaria.plan.model.IntArrayRecord;
import com.brilaria.plan.model.KLine;
import com.brilaria.plan.model.MarketItem;
import com.brilaria.core.model.MessageHead;
import com.brilaria.plan.model.ObjectRecord;
import com.brilaria.plan.model.PacketHeader;
import com.brilaria.plan.model.PlanAdjuster;
import com.brilaria.plan.model.PoseData;
import com.brilaria.plan.model.ProductInfo;
import com.market.cache.QuoteSnapshot;
import com.brilaria.core.model.SizeHolder;
import com.brilaria.plan.model.TextSection;
import com.brilaria.link.TradeTarget;
import com.zenretor.appview.UiMessage;
import com.lorsaren.market.JMarketView;
import com.lorsaren.market.JQuoteEWS;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.Vector;

public final class TradeSession {
   public String queryKey;

   int sessionId;

   public int state = 0;

   public StrategyManager dataSource = null;

   public ExtraClickListener dataLoader = null;

   public PositionTable connection = null;

   public String lastMessage = "";

   public AuthInfo userInfo = null;

   public String accountNo = null;

   public String lastName = null;

   public ProductInfo[] marketData = null;

   public TextSection category = null;

   public String currentStatus = "";

   public Vector history = new Vector();

   public HoldingEntry[] pendingItems = null;

   private Timer pollTimer = null;

   private boolean connected;

   public MarketItem[] marketItems;

   private String currentCode;

   private HoldingEntry pendingItem;

   private String[][] names;

   private String[][] alertRows;

   private int index;

   public PlanAdjuster[] bundles;

   public boolean dirty;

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

        QuoteSnapshot response = new QuoteSnapshot();
        response.read(is);
        TradeTarget target = new TradeTarget();

        for (int i_32_ = 0; i_32_ <= 0; i_32_++) {
            if (!StringUtil.toText(response.contract.code).equals(
                    currentCode)) {
                pendingItem.applySnapshot(response);

                HoldingEntry item = new HoldingEntry();
                item.copyFrom(pendingItem);

                String buyPrice = "";
                String sellPrice = "";
                String buyVolume = "";
                String sellVolume = "";
                byte b_decimal = item.contract.decimals;
                String lastPrice = StringUtil.format(item.lastPrice,
                        b_decimal);

                if (item.bidCount != 0) {
                    // 最大只取一档
                    buyPrice = StringUtil.format(
                            item.bids[0].price, b_decimal);
                }

                if (item.askCount != 0) {
                    // 最大只取一档
                    sellPrice = StringUtil.format(
                            item.asks[0].price, b_decimal);
                }

                String szCode = new String(item.contract.code);
                String szName = StringUtil
                        .decode(item.contract.name);
                String iTemp = String.valueOf(mapRequestType(item.contract.market.type));

                if (item.bidCount != 0) {
                    buyVolume = String.valueOf(
                            item.bids[0].volume);
                }

                if (item.askCount != 0) {
                    sellVolume = String.valueOf(
                            item.asks[0].volume);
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
                        - item.innerVolume);

                target.name = szName;
                target.market = StringUtil.toText(item.contract.market.code);
                target.code = szCode;
                target.type = iTemp;
                target.price = lastPrice;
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
            JMarketView.instance.quoteList.showQuote(target);
        } else {
            JMarketView.instance.quoteList.showQuote(target);
            // 需要通知
            reportItem(pendingItem.contract);
        }
        return true;

}
private boolean parseTickData(DataInputStream is, PacketHeader packetHeader) {
        Vector<PoseData> local = new Vector<PoseData>();
        Vector<HistoryPoint> local2 = new Vector<HistoryPoint>();
        int count = 0;
        boolean done = false;
        if (Constants.protocolVersion <= 2) {
            ByteRecord record_1 = new ByteRecord();
            record_1.read(is);
            // 15 is header length
            count = packetHeader.dataLength - 15
                    - 2;
            while (!done) {
                HistoryPoint z1 = new HistoryPoint();
                z1.read(is, record_1.count, pendingItem.contract);
                count -= z1.info.size;
                if (z1.info.size >= 0)
                    local2.addElement(z1);
                if (z1.info.size <= 0 || count <= 0) {
                    done = true;
                }
            }
            int i = local2.size();
            HistoryPoint[] records = new HistoryPoint[i];
            for (int j = 0; j < i; j++) {
                records[j] = new HistoryPoint();
                records[j] = (HistoryPoint) local2.elementAt(j);
                pendingItem.applyTick(records[j]);
            }
        } else {
            count = packetHeader.dataLength - 15;
            while (!done) {
                PoseData ah1 = new PoseData();
                ah1.read(is);
                local.addElement(ah1);

                count -= ah1.size;
                if (ah1.size <= 0 || count <= 0) {
                    done = true;
                }
            }
            int i = local.size();
            PoseData[] records = new PoseData[i];
            for (int j = 0; j < i; j++) {
                records[j] = new PoseData();
                records[j] = (PoseData) local.elementAt(j);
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
        if (item.bidCount != 0) {
            // 最大只取一档
            buyPrice = StringUtil.format(
                    item.bids[0].price, b_decimal);
        }
        if (item.askCount != 0) {
            // 最大只取一档
            sellPrice = StringUtil.format(
                    item.asks[0].price, b_decimal);
        }

        String szCode = new String(item.contract.code);
        String szName =
                StringUtil.decode(item.contract.name);
        String iTemp = String.valueOf(mapRequestType(item.contract.market.type));

        if (item.bidCount != 0) {
            buyVolume = String.valueOf(
                    item.bids[0].volume);
        }

        if (item.askCount != 0) {
            sellVolume = String.valueOf(
                    item.asks[0].volume);
        }

        // 涨跌
        StringBuffer sz0 = new StringBuffer();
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

        sz0.delete(0, sz0.length());
        sz0.append(StringUtil.format(zd * 100 / prev, 2));
        if ((prev == 0) || (now == 0)) {
            sz0.delete(0, sz0.length());
            sz0.insert(0, " -");
        }
        String changePercent = sz0.toString();

        // 总成交量
        String volume = String.valueOf(item.volume);
        String preClose = StringUtil.format(prev,
                b_decimal);
        String outerVolume = String.valueOf(item.volume
                - item.innerVolume);

        TradeTarget target =
                new TradeTarget();
        target.name = szName;
        target.market = StringUtil.toText(item.contract.market.code);
        target.code = szCode;
        target.type = iTemp;
        target.price = lastPrice;
        target.bidPrice = buyPrice;
        target.askPrice = sellPrice;
        target.bidVolume = buyVolume;
        target.askVolume = sellVolume;
        target.change = sz;
        target.changePercent = changePercent;
        target.volume = volume;
        target.preClose = preClose;
        target.outerVolume = outerVolume;

        JMarketView.instance.quoteList.refreshQuote(target);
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
                        .toText(t1[i54].code).substring(
                                0, 6);

                names[i54][1] = StringUtil
                        .decode(t1[i54].name);
                names[i54][2] = String
                        .valueOf(t1[i54].stockCount);
                names[i54][3] = String
                        .valueOf(t1[i54].typeId);
                names[i54][4] = String
                        .valueOf((int) t1[i54].upCount);
                names[i54][5] = String
                        .valueOf((int) t1[i54].downCount);

                // 更新时间
                {
                    DateTime daTime = new DateTime();
                    daTime.set(t1[i54].updateTime);
                    Calendar currentTimer = Calendar
                            .getInstance();
                    DateFormat format1 = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    currentTimer
                            .setTime(new Date(
                                    daTime.year,
                                    daTime.month - 1,
                                    daTime.day,
                                    daTime.hour,
                                    daTime.minute,
                                    daTime.second));
                    // 加上天数
                    currentTimer.add(
                            Calendar.DAY_OF_YEAR,
                            t1[i54].dayOffset);

                    String currentTime = format1
                            .format(currentTimer
                                    .getTime());
                    names[i54][6] = StringUtil
                            .formatDate(StringUtil.parseDate(currentTime));
                }

                names[i54][7] = (new StringBuilder(String
                        .valueOf(t1[i54].tally))).toString();

                names[i54][8] = (new StringBuilder(String
                        .valueOf(t1[i54].score))).toString();

                names[i54][9] = (new StringBuilder(
                        String.valueOf(t1[i54].total)))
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

                    if (AppConfig.getInstance().alertState.unread == 1) {
                        AppConfig.getInstance().alertState.unread = 0;
                        AppConfig.getInstance().alertState.refresh();
                    }

                    if (count != 0)
                        alertRows = new String[count][6];
                    UiMessage.post(87);
                    for (int i54 = 0; i54 < count; i54++) {
                        // 时间
                        DateTime daTime = new DateTime();
                        daTime.set(t1[i54].alertTime);
                        alertRows[i54][0] = StringUtil
                                .formatDate(StringUtil.parseDate(daTime
                                        .toDateString()));

                        // 代码
                        alertRows[i54][1] = StringUtil
                                .decode(t1[i54].name);

                        alertRows[i54][2] = String
                                .valueOf(t1[i54].total);

                        // 预警类型
                        short flags = t1[i54].alertFlags;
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

                        alertRows[i54][5] = String.valueOf(t1[i54].tally);

                        // 状态
                        String iDatas = "";

                        if (t1[i54].state == 0) {
                            iDatas = "未知";
                        } else {
                            if (t1[i54].state == 1) {
                                iDatas = "未触发";
                            } else {
                                if (t1[i54].state == 2) {
                                    iDatas = "已触发";
                                } else {
                                    if (t1[i54].state == 3) {
                                        iDatas = "已过期";
                                    }
                                }
                            }
                        }

                        alertRows[i54][4] = iDatas;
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
        if (AppConfig.getInstance().options.sourceMode == 1) {
            lch = AppConfig.getInstance().cache.load();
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

                XmlEntry tmp = (XmlEntry) s.entries.get(idx);
                tmpHolder[idx] = new HoldingEntry();
                try {
                    tmpHolder[idx].contract.market.code = tmp.getTitle().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                try {
                    tmpHolder[idx].contract.market.type = Short.parseShort(tmp.getSummary1());
                } catch (Exception e) {

                }


                try {
                    tmpHolder[idx].contract.name = tmp.getUrl().trim().getBytes("unicode");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                tmpHolder[idx].contract.code = tmp.getIcon().getBytes();

                try {
                    tmpHolder[idx].contract.decimals = Byte.parseByte(tmp.getAuthor());
                    tmpHolder[idx].tradeDate = Integer.parseInt(tmp.getDate());
                    tmpHolder[idx].categoryId = Short.parseShort(tmp.getCategory());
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
                                pendingItems = null;
                                count = (packetBase)
                                        / (KLine.recordSize());
                                pendingItems = new HoldingEntry[count];
                                for (int i = 0; i < count; i++) {
                                    pendingItems[i] = new HoldingEntry();
                                    pendingItems[i].contract.read(is);
                                }
                            } else
                            {
                                Vector<PoseData> local = new Vector<PoseData>();

                                PoseData ah1;
                                boolean done = false;

                                while (!done) {
                                    ah1 = new PoseData();
                                    ah1
                                            .read(is);
                                    local.addElement(ah1);

                                    packetBase -= (ah1.size);
                                    if (ah1.size <= 0 || packetBase <= 0) {
                                        done = true;
                                    }
                                }
                                count = local.size();
                                pendingItems = null;
                                pendingItems = new HoldingEntry[count];
                                for (int j = 0; j < count; j++) {
                                    pendingItems[j] = new HoldingEntry();
                                    pendingItems[j].loadPose((PoseData) local.elementAt(j));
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
            record.header.head.type = 54;
            record.header.head.sessionId = sessionId;

            {
                // 15 为包头长度
                record.header.length = (15 + (Constants.codeLength));
            }
            {
                byte[] codeByte = queryKey.getBytes();
                int codeLen = codeByte.length;

                for (int i = 0; i < codeLen; i++) {
                    record.body[i] = codeByte[i];
                }
            }
            if (AppConfig.online)
                bRet = sendPacket(record);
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
                        * ((target.items[0].valueCount * 4) + 14);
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
        String data = toXml(bundles);
        AppConfig.getInstance().indexStore.save(data);

        return true;

}
private boolean parseHistory(DataInputStream is, PacketHeader packetHeader) {
        int count = (packetHeader.dataLength - 15)
                / (4 + Constants.shortNameLength
                + Constants.fullNameLength + Constants.codeLength);
        if (count < 0) {
            count = 0;
        }

        marketItems = new MarketItem[count];
        for (int i = 0; i < count; i++) {
            marketItems[i] = new MarketItem();
            MarketItem item = marketItems[i];

            {
                try {
                    item.id = (is.readShort());
                    item.type = (is.readShort());
                    is.read(item.shortName);
                    is.read(item.fullName);
                    is.read(item.code);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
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
                    CodeListRequest aV0 = new CodeListRequest();
                    aV0.header = new PacketHeader();
                    aV0.entries = new IntArrayRecord[length];
                    for (int i = 0; i < length; i++) {
                        aV0.entries[i] = new IntArrayRecord();
                        aV0.entries[i].value = requestId[i];
                    }
                            aV0.header.head = new MessageHead();
                            aV0.header.length = (length * 20 + 15);
                            aV0.header.head.type = 59;
                            aV0.header.head.sessionId = sessionId;
                    sendPacket(aV0);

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
}
