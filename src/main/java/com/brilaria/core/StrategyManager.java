/*
 * Builds and keeps one trading day's minute-by-minute price series for the holding shown by the
 * owning session. loadRecord and reset derive the session windows, the slot capacity and the
 * contract copy from the registry. onPacket fills the series from a trend reply (command 152), and
 * pushes of type 250 pass each live record through applyRecord, which places it at the slot for
 * its minute. updateFromRecord restores a cached series, save stores it back, and purgeExpired
 * drops cached series whose day has passed. count, offset and tradeDay describe the series and are
 * shared by all of these, so loadRecord or reset must run before packets arrive.
 */
package com.brilaria.core;

import android.util.Log;

import com.market.cache.MarketCache;
import com.market.cache.MarketStatus;
import com.market.cache.QuoteCache;
import com.brilaria.core.calc.ContractMath;
import com.brilaria.core.calc.PlanCalc;
import com.brilaria.core.model.HistoryQuery;
import com.brilaria.plan.model.Constants;
import com.brilaria.plan.model.Contract;
import com.brilaria.plan.model.ContractRegistry;
import com.brilaria.plan.model.DayInfo;
import com.brilaria.plan.model.ByteRecord;
import com.brilaria.plan.model.HistoryPoint;
import com.brilaria.plan.model.PoseData;
import com.brilaria.plan.model.EntryRecord;
import com.brilaria.plan.model.HoldingEntry;
import com.brilaria.plan.model.KLine;
import com.brilaria.plan.model.LocationRecord;
import com.brilaria.plan.model.PacketHeader;
import com.brilaria.plan.model.PlanAdjuster;
import com.brilaria.plan.model.PlanListener;
import com.brilaria.plan.model.PlanMessage;
import com.brilaria.plan.model.PriceSeries;
import com.brilaria.core.model.TradeClock;
import com.brilaria.plan.model.TrendPoint;
import com.common.DateTime;
import com.common.StringUtil;
import com.zenretor.appview.UiMessage;

import java.io.DataInputStream;
import java.util.Timer;
import java.util.Vector;

public final class StrategyManager {
    /**
     * Owning session; supplies currentItem, state, findBundle and the request and submit calls
     * used here.
     */
    public TradeSession host;
    /**
     * Private copy of the contract whose session start and end minutes define valid slots; it is
     * set only by loadRecord.
     */
    public Contract slots;
    /**
     * Minute of day where the first session starts; endMinute is where the last session ends.
     */
    public int startMinute;
    public int endMinute;
    /**
     * mode comes from isSpecialMarket in onPacket; 1 stores ratioA unchanged, any other value
     * stores ratioB smoothed with PlanCalc.smoothRatio. dayLength is the slot count from
     * calcDayLength.
     */
    private int mode, dayLength;
    private PlanListener listener;
    /**
     * Number of filled slots in series; the newest point is always at index count - 1.
     */
    public int count;
    DayInfo dayInfo;

    public boolean active;
    /**
     * Slot capacity; it starts at 1440, one per minute of a day, until loadRecord sets it to the
     * contract's day length.
     */
    public int maxCount;

    private static StrategyManager instance = null;

    /**
     * Minute of day of the newest slot; 0 makes applyRecord only remember the record's minute
     * instead of writing it.
     */
    private int offset;
    /**
     * Day value that is combined with offset * 60 seconds to rebuild the timestamp of the newest
     * slot for staleness checks.
     */
    public int tradeDay;
    Timer timer;
    PollTask2 timerTask;
    /**
     * Set the first time a 250 push arrives at the opening minute, so requestTrend is issued only
     * once.
     */
    private boolean pending;
    public PriceSeries series;
    public HoldingEntry currentTrade;
    public boolean ready;
    public int pageIndex;
    private HistoryQuery query;

    /**
     * maxCount holds 1440 until loadRecord replaces it, so a series built before that uses a
     * full-day capacity.
     */
    public StrategyManager(TradeSession t) {
        this.listener = null;
        this.dayInfo = null;
        this.active = false;
        this.maxCount = 1440;
        this.offset = 0;
        this.tradeDay = 0;
        this.timer = null;
        this.timerTask = null;
        this.pending = false;
        this.host = t;
    }

    // Grows the series up to the current point count, repeating the last known values.
    static void onTimerTick(StrategyManager manager) {
        int points = PlanCalc.countPoints(manager.slots, manager.dayInfo, manager.startMinute, manager.endMinute);
        // Runs only when the session clock has passed the filled slots and at least one slot
        // exists, because slot count - 1 is the value copied forward.
        if (points > manager.count && manager.count > 0) {
            manager.stopTimer();
            // Example: count 10 and points 13 copy slot 9 into slots 12, 11 and 10, and count then
            // becomes 13.
            for (int k = points - 1; k >= manager.count; k--) {
                // Skips slots past the end of the arrays so a point count larger than the series
                // capacity cannot overrun it.
                if (manager.series.volumes.length > k) {
                    manager.series.volumes[k] = manager.series.volumes[manager.count - 1];
                    manager.series.prices[k] = manager.series.prices[manager.count - 1];
                    manager.series.altPrices[k] = manager.series.altPrices[manager.count - 1];
                    manager.series.ratios[k] = manager.series.ratios[manager.count - 1];
                }
            }
            manager.count = points;
            // stopTimer has just cleared timer, so with autoRefresh a new timer is always started;
            // it first fires after 120000 ms and then every 1000 ms.
            if (manager.host.autoRefresh && manager.timer == null) {
                manager.timer = new Timer();
                manager.timerTask = new PollTask2(manager);
                manager.timer.schedule(manager.timerTask, 120000L, 1000L);
            }
        }
        UiMessage.send(6);
    }

    /**
     * Returns true when the current trade clock lies inside the holding's trading day (begin
     * inclusive, close exclusive) and the given timestamp is before that day began, meaning the
     * data belongs to an earlier day. A null entry or an unregistered market gives false.
     */
    private boolean shouldRefresh(long time, HoldingEntry entry) {
        boolean result = false;
        if (entry != null) {
            Contract slot = ContractRegistry.getInstance().find(entry.contract.market.marketId);
            if (slot != null) {
                // Works on a copy so that applyRule does not change the contract held in the
                // registry.
                Contract contract = new Contract();
                contract.copyFrom(slot);
                short periodType = entry.periodType;
                int tableIndex = entry.tableIndex;
                DayInfo info = ContractMath.dayInfoOf(TradeClock.now, contract, periodType);
                // A positive tableIndex selects an adjuster whose rule for this session type
                // replaces the session times, and the day bounds are computed again afterwards.
                if (tableIndex > 0) {
                    int sessionType = info.sessionType;
                    PlanAdjuster adjuster = this.host.findBundle(tableIndex);

                    if (adjuster != null) {
                        contract.applyRule(adjuster.ruleFor(sessionType));
                        info = ContractMath.dayInfoOf(TradeClock.now, contract, periodType);
                    }
                }

                long openTime = info.begin;
                long endTime = info.close;
                DateTime now = new DateTime();
                now.setTime(TradeClock.now);
                long nowStamp = ContractMath.toTimestamp(now);
                result = openTime <= nowStamp && nowStamp < endTime && time < openTime;
            }
        }

        return result;
    }

    /**
     * Writes one live record into series at the slot matching its minute, padding skipped minutes
     * or dropping the oldest slots when capacity runs out. It returns true only when the series
     * changed. A record earlier than offset is ignored, and the first record after offset is 0
     * only sets offset.
     */
    private boolean applyRecord(HoldingEntry entry) {
        boolean result = false;
        // Forcing count to at least 1 keeps count - 1 a valid index for every read of the last
        // slot below.
        if (count <= 0) {
            count = 1;
        }
        if (entry == null) return result;
        int timeKey = entry.timeKey;
        DateTime lDateTime = new DateTime();
        lDateTime.setTime(timeKey);
        // Adding 24 and 60 before the modulo keeps hour in 0..23 and minute in 0..59 even for
        // negative inputs; 09:31 gives timeline 571.
        short hour = (short) ((((short) lDateTime.hour) + 24) % 24);
        short minutes = (short) ((((short) lDateTime.minute) + 60) % 60);
        // minute of the day
        int timeline = (short) ((hour * 60) + minutes);
        // A periodType 1 record whose day's sessionType is 1 and whose weekday is not 1 is moved
        // back by 1440 minutes so it sorts before the day's own minutes.
        if (entry.periodType == 1 && dayInfo.sessionType == 1 && ContractMath.weekday(lDateTime) != 1) {
            timeline -= 1440;
        }

        float latest = entry.lastPrice;
        // A zero last price is replaced by the stored last price so the chart line does not fall
        // to zero.
        if (latest == 0) {
            if (count <= 0) {
                return true;
            }
            latest = series.prices[count - 1];
        }
        float avg = entry.averagePrice;
        long beforeVal = entry.volume;
        long val = entry.currentVolume;
        series.currentPrice = latest;
        double ratio = 0;
        if (mode == 1) {
            ratio = entry.ratioA;
        } else {
            ratio = entry.ratioB;
        }
        // All three values must be non-zero; otherwise the else branch only stores timeline in
        // offset as the reference for the next record.
        if (offset != 0 && timeline != 0 && avg != 0) {
            // A flagValue of 0 means this record adds no volume.
            if (entry.flagValue == 0) {
                val = 0;
            }
            int oldCount = count;
            if (timeline >= offset) {
                // Reduces a previous negative-shifted or overflowing offset back into the 0..1439
                // range before measuring the distance.
                offset %= 1440;
                DateTime tradeDate = new DateTime();
                ContractMath.toDateTime(dayInfo.close, tradeDate);
                tradeDate.normalize();
                long TradeTime = ContractMath.toTimestamp(tradeDate);
                lDateTime = new DateTime();
                lDateTime.setTime(TradeClock.now);
                lDateTime.normalize();
                // When the trading day's close falls on a different date than the trade clock, a
                // positive timeline is moved back by 1440 so both minutes are on the same scale.
                if (TradeTime != ContractMath.toTimestamp(lDateTime)) {
                    int t = timeline;
                    if (t > 0) {
                        timeline = timeline - 1440;
                    }
                }

                ContractRegistry.getInstance();
                int low = offset;
                Contract contract = slots;
                int sessionCount = contract.sessionCount;

                // Session bounds are copied into four-entry arrays, unused entries zeroed, so at
                // most four sessions are expected here.
                int[] StartTemp = new int[4];
                int[] EndTemp = new int[4];
                int idx = 0;
                while (idx < sessionCount) {
                    StartTemp[idx] = contract.sessions[idx].start;
                    EndTemp[idx] = contract.sessions[idx].end;
                    ++idx;
                }
                while (idx < 4) {
                    StartTemp[idx] = 0;
                    EndTemp[idx] = 0;
                    ++idx;
                }

                // Orders the two minutes so that low never exceeds high before the session lookup.
                int high;
                if (low < timeline) {
                    high = timeline;
                } else {
                    high = low;
                    low = timeline;
                }
                int lSess = -1, rSess = -1, delta = 0;
                // Finds which session holds each minute; a minute outside every session leaves its
                // index at -1 and the distance at 0.
                for (int i = 0; i < sessionCount; i++) {
                    if (high >= StartTemp[i] && high <= EndTemp[i]) {
                        rSess = i;
                    }
                    if (low >= StartTemp[i] && low <= EndTemp[i]) {
                        lSess = i;
                    }
                }
                // The distance counts only trading minutes: within one session it is the plain
                // difference; across sessions it is the rest of low's session, plus gap, plus the
                // minutes into high's session. Sessions 570-690 and 780-900 with low 680 and high
                // 790 give 10 + 0 + 10 = 20.
                if (lSess != -1 && rSess != -1) {
                    if (lSess == rSess) {
                        delta = high - low;
                    } else {
                        int gap = 0;
                        for (int k = lSess + 1; k < rSess; k++) {
                            gap = EndTemp[k] - StartTemp[k];
                        }
                        delta = (EndTemp[lSess] - low) + gap + (high - StartTemp[rSess]);
                    }
                }

                if (delta < 0) {
                    delta = -delta;
                }

                // Distance 0 means the same minute as the newest slot, so that slot is updated in
                // place: price and average replaced, volume added and ratio set.
                if (delta == 0) {
                    series.prices[oldCount - 1] = latest;
                    series.volumes[oldCount - 1] = val + series.volumes[oldCount - 1];
                    series.altPrices[oldCount - 1] = avg;
                    series.lastVolume = beforeVal;
                    if (mode == 1) {
                        series.ratios[oldCount - 1] = ratio;
                    } else {
                        series.ratios[oldCount - 1] = PlanCalc.smoothRatio(ratio, series.ratios, oldCount);
                    }
                } else {
                    if (delta <= 0) {
                        return false;
                    }
                    // Clamping to maxCount bounds the padding and shifting loops below.
                    if (delta > maxCount) {
                        delta = maxCount;
                    }

                    int newCount = oldCount + delta;
                    // When the new slots fit, each skipped minute repeats the previous slot and
                    // the record lands at newCount - 1; oldCount 5 with distance 3 pads slots 5
                    // and 6, writes slot 7 and sets count to 8.
                    if (newCount <= maxCount) {
                        int fill = oldCount;

                        while (fill < newCount - 1) {
                            series.volumes[fill] = 0;
                            series.prices[fill] = series.prices[fill - 1];
                            series.volumes[fill] = series.volumes[fill - 1];
                            series.altPrices[fill] = series.altPrices[fill - 1];
                            series.lastVolume = series.lastVolume;
                            series.ratios[fill] = series.ratios[fill - 1];
                            ++fill;
                        }

                        series.prices[newCount - 1] = latest;
                        series.volumes[newCount - 1] = val;
                        series.altPrices[newCount - 1] = avg;
                        if (mode == 1) {
                            series.ratios[newCount - 1] = ratio;
                        } else {
                            series.ratios[newCount - 1] = PlanCalc.smoothRatio(ratio, series.ratios, newCount);
                        }
                        series.lastVolume = beforeVal;
                        count = newCount;
                    } else {
                        float lastPrice = series.prices[oldCount - 1];
                        long lastVolumeValue = series.volumes[oldCount - 1];
                        double lastRatio = series.ratios[oldCount - 1];
                        long lastTotal = series.lastVolume;
                        int overflow = newCount - maxCount;
                        int target;
                        if (overflow < oldCount) {
                            int source = overflow;

                            while (source < oldCount) {
                                series.prices[source - overflow] = series.prices[source];
                                series.altPrices[source - overflow] = series.altPrices[source];
                                series.volumes[source - overflow] = series.volumes[source];
                                series.ratios[source - overflow] = series.ratios[source];
                                ++source;
                            }
                            target = oldCount - overflow;
                        } else {
                            // An overflow at least as large as the filled part discards all
                            // history, and every slot but the last repeats the old last values.
                            target = 0;
                        }

                        while (target < maxCount - 1) {
                            series.prices[target] = lastPrice;
                            series.volumes[target] = lastVolumeValue;
                            series.lastVolume = lastTotal;
                            series.ratios[target] = lastRatio;
                            ++target;
                        }

                        series.prices[maxCount - 1] = latest;
                        series.volumes[maxCount - 1] = val;
                        series.altPrices[maxCount - 1] = avg;
                        series.ratios[maxCount - 1] = PlanCalc.smoothRatio(ratio, series.ratios, oldCount);
                        series.lastVolume = beforeVal;
                        count = maxCount;
                    }
                }

                // The record's minute becomes the reference that the next record's distance is
                // measured from.
                offset = timeline;
                int k = 0;

                // Extremes are only widened over all filled slots, never reset here; zero prices
                // and non-positive ratios are kept out of the minima.
                while (k < count) {
                    if (series.prices[k] > 0) {
                        series.minPrice = Math.min(series.minPrice, series.prices[k]);
                    }
                    series.minPrice = Math.min(series.minPrice, series.altPrices[k]);

                    series.maxPrice = Math.max(series.maxPrice, series.altPrices[k]);
                    series.maxPrice = Math.max(series.maxPrice, series.prices[k]);
                    series.maxVolume = Math.max(series.maxVolume, series.volumes[k]);
                    if (series.ratios[k] > 0) {
                        series.minRatio = Math.min(series.minRatio, series.ratios[k]);
                    }
                    series.maxRatio = Math.max(series.maxRatio, series.ratios[k]);
                    ++k;
                }

                // lastIndex points at the slot that was newest before this record.
                series.lastIndex = oldCount - 1;
                if (series.lastIndex < 0L) {
                    series.lastIndex = 0;
                }

                result = true;
                UiMessage.send(6);
                UiMessage.send(89);
            }
        } else {
            offset = timeline;
        }

        return result;
    }

    /**
     * Starts a fresh series for the session's current item. loadRecord must run before the
     * PriceSeries is built because it sets QuoteGlobal.barCount, which sizes the arrays.
     */
    public final void reset() {
        this.host.state = 33792;
        this.currentTrade = new HoldingEntry();
        if (this.host.currentItem != null) {
            this.currentTrade.copyFrom(this.host.currentItem);
        }

        // A market id of -1 turns off loadRecord's market filter, so the sessions are always
        // reloaded.
        this.loadRecord(this.currentTrade, ((short) -1));
        this.count = 0;
        this.series = null;
        this.offset = 0;
        this.series = new PriceSeries(QuoteGlobal.barCount);
    }

    /**
     * Derives the session window, capacity and contract copy for the entry's market. A
     * non-negative marketId that differs from the entry's contract makes this return without any
     * change; a null entry also returns at once.
     */
    public final void loadRecord(HoldingEntry entry, short marketId) {
        if (entry == null) {
            return;
        }

        Contract registered = ContractRegistry.getInstance().find(entry.contract.market.marketId);
        Contract contract = new Contract();
        contract.copyFrom(registered);
        if (marketId >= 0 && marketId != contract.marketId) {
            return;
        }

        short periodType = entry.periodType;
        int tableIndex = entry.tableIndex;
        this.dayInfo = ContractMath.dayInfoOf(TradeClock.now, contract, periodType);
        // Only periodType 1 applies the adjuster rule for the day's session type and recomputes
        // dayInfo; other types keep the registry sessions.
        if (periodType != 1) {
            System.out.println("正常交易");

            byte sessionCount = contract.sessionCount;
            this.startMinute = contract.sessions[0].start;
            this.endMinute = contract.sessions[sessionCount - 1].end;
            System.out.println("Time--" + this.startMinute);
        } else {
            System.out.println("夜盘夜盘");

            int sessionType = this.dayInfo.sessionType;
            PlanAdjuster adjuster = this.host.findBundle(tableIndex);
            if (adjuster != null) {
                contract.applyRule(adjuster.ruleFor(sessionType));
                this.dayInfo = ContractMath.dayInfoOf(TradeClock.now, contract, periodType);
            }
        }

        // Start and end are read again after any rule was applied, so they reflect the adjusted
        // sessions.
        byte sessionCount = contract.sessionCount;
        this.startMinute = contract.sessions[0].start;
        this.endMinute = contract.sessions[sessionCount - 1].end;
        // The day length sets both maxCount and the global bar count that later PriceSeries
        // allocations use as their size.
        this.dayLength = PlanCalc.calcDayLength(contract);
        this.maxCount = this.dayLength;

        QuoteGlobal.barCount = this.maxCount;
        this.slots = null;
        // A fresh copy is stored so that later changes to the local contract do not reach slots.
        this.slots = new Contract();
        this.slots.copyFrom(contract);
    }

    public final void setListener(PlanListener listener) {
        this.listener = listener;
    }

    /** The trend query sent last (command 152). */
    public final void setQuery(HistoryQuery query) {
        this.query = query;
        // its range is what onPacket reads as the listener: mode (offset), first minute, last minute
        this.listener = new PlanListener();
        this.listener.rangeMode = query.offset;
        this.listener.rangeStart = query.start;
        // The query's count field becomes rangeEnd; onPacket uses it as a last minute in mode 0
        // and passes it to mapEndIndex or mapIndex otherwise.
        this.listener.rangeEnd = query.count;
    }

    public final void setDayInfo(DayInfo info) {
        this.dayInfo = info;
    }

    /**
     * Restores the series from MarketCache for the entry's market. With no stored series only the
     * cached quote is adopted. A stored series whose day has ended is removed. A usable one
     * replaces series, count, tradeDay and offset and, if it stops before the close, asks for the
     * missing minutes.
     */
    public final boolean updateFromRecord(HoldingEntry entry) {
        boolean result = false;
        synchronized (this) {
            UiMessage.send(65);
            HoldingEntry cached = MarketCache.instance.getInfo(entry.contract.market);
            MarketStatus status = MarketCache.instance.getDetail(entry.contract.market);
            if (status == null) {
                if (cached != null) {
                    this.host.currentItem = cached;
                    return result;
                }
            } else {
                PriceSeries cachedSeries = status.getStatus();
                int cachedCount = status.getOpen();
                int cachedDay = status.getLow();
                int cachedOffset = status.getHigh();
                DateTime date = new DateTime();
                date.setTime(cachedDay);

                long dayStart = ContractMath.toTimestamp(date);
                // The stored day plus offset minutes rebuilds the timestamp of the cached series'
                // last slot for the staleness test.
                if (this.shouldRefresh(dayStart + cachedOffset * 60, cached)) {
                    MarketCache.instance.removeEntry(entry.contract.market);
                    if (cached != null) {
                        this.host.currentItem = cached;
                        return result;
                    }
                } else if (cached != null && (cachedSeries != null) && cachedCount > 0) {
                    // The cached quote and series are adopted only together and only when the
                    // series has at least one point, so count never points past stored data.
                    this.currentTrade = null;
                    this.host.currentItem = null;
                    this.series = null;
                    this.host.currentItem = cached;
                    this.currentTrade = cached;
                    this.series = cachedSeries;
                    this.count = cachedCount;
                    this.tradeDay = cachedDay;
                    this.offset = cachedOffset;
                    // An offset equal to the first session minute is replaced by findIndex's
                    // result for the slot count - 1.
                    if (this.offset == this.startMinute) {
                        ContractRegistry.getInstance();
                        this.offset = ContractRegistry.findIndex(this.startMinute, this.count - 1, this.slots);
                    }

                    // History from offset to endMinute is requested only while the cached series
                    // ends before the last minute; result becomes true when requestHistory returns
                    // false.
                    if (this.offset >= this.startMinute && this.offset < this.endMinute - 1) {
                        synchronized (this) {
                            if (!this.host.requestHistory(this.currentTrade, this.offset, this.endMinute, 1)) {
                                result = true;
                            }
                        }
                    }

                    UiMessage.send(6);
                    UiMessage.send(89);
                }
            }
        }

        return result;
    }

    /**
     * Handles one reply by command type: 152 builds or extends the series, 250 applies live
     * pushes, 153 applies detail records to the current item, and other types are not read. The
     * stream is always closed in finally. The only false return is a 250 push before a trend has
     * been loaded.
     */
    public final boolean onPacket(DataInputStream stream, PacketHeader packet) {
        try {
            if (packet.command.type == 152) {
                LocationRecord location = new LocationRecord();
                location.read(stream);
                int handled;
                // A trend reply for a different market is read but not applied.
                if (location.header.matches(this.currentTrade.contract.market)) {
                    // Each trend point takes 18 bytes after the fixed bytes and the location
                    // header are removed, so 180 remaining bytes give 10 points; a negative result
                    // is treated as 0.
                    int pointCount = (packet.length - 15 - (Constants.headerSize + 2 + 13)) / 18;
                    if (pointCount < 0) {
                        pointCount = 0;
                    }
                    // Caps the points at the series capacity so the rebuild below cannot exceed
                    // the arrays.
                    if (QuoteGlobal.barCount > 0 && pointCount > QuoteGlobal.barCount) {
                        pointCount = QuoteGlobal.barCount;
                    }
                    TrendPoint[] points = new TrendPoint[pointCount];
                    for (int k = 0; k < pointCount; k++) {
                        points[k] = new TrendPoint();
                        points[k].read(stream);
                    }

                    Log.e("----------------历史走势返回------------", "----------------历史走势返回------------");

                    // A requestId of 1 appends the points to the existing series; any other value
                    // rebuilds the series.
                    int extra = packet.command.requestId;
                    if (pointCount > 0) {
                        this.mode = TradeSession.isSpecialMarket(this.slots.type);
                        float basePrice;
                        // Mode 0 prefers priceA and mode 1 prefers priceB as the base price; each
                        // falls back to the other when it is zero.
                        if (this.mode == 0) {
                            basePrice = location.priceA;
                            if (basePrice == 0.0F) {
                                basePrice = location.priceB;
                            }
                        } else {
                            basePrice = location.priceB;
                            if (basePrice == 0.0F) {
                                basePrice = location.priceA;
                            }
                        }

                        int rangeStart;
                        int rangeEnd;
                        // rangeMode 0 takes both minutes as given; 1 maps the end from the start
                        // with mapEndIndex; any other mode treats rangeStart as the end and maps
                        // the start with mapIndex.
                        if (this.listener.rangeMode == 0) {
                            rangeStart = this.listener.rangeStart;
                            rangeEnd = this.listener.rangeEnd;
                        } else if (this.listener.rangeMode == 1) {
                            rangeStart = this.listener.rangeStart;
                            rangeEnd = ContractMath.mapEndIndex(this.slots, rangeStart, this.listener.rangeEnd, this.startMinute);
                        } else {
                            rangeEnd = this.listener.rangeStart;
                            rangeStart = ContractMath.mapIndex(this.slots, rangeEnd, this.listener.rangeEnd, this.startMinute);
                        }

                        int expected = PlanCalc.countPoints(this.slots, this.dayInfo, rangeStart, rangeEnd);
                        // Treating 0 as 1 keeps the aligned array non-empty, so its last element
                        // can be read below.
                        if (expected == 0) {
                            expected = 1;
                        }

                        TrendPoint[] aligned;
                        // When the server sent a different number of points than the range holds,
                        // the points are spread over one slot per trading minute.
                        if (expected != pointCount) {
                            // A rebuild keeps the expected slot count; an append keeps the number
                            // of points actually received.
                            pointCount = extra != 1 ? expected : pointCount;
                            Contract contract = this.slots;
                            DayInfo info = this.dayInfo;
                            int length = points.length;
                            aligned = new TrendPoint[expected];
                            for (int k = 0; k < expected; k++) {
                                aligned[k] = new TrendPoint();
                            }

                            DayInfo day = new DayInfo();
                            day.copyFrom(info);
                            byte sessionCount = contract.sessionCount;
                            DateTime now = new DateTime();
                            now.setTime(TradeClock.now);
                            // nowMinute caps which minutes get slots. Before a session starts it
                            // becomes the previous session's end (or this session's start for the
                            // first session); inside a session it stays the clock minute, moved
                            // back 1440 when the weekday differs from sessionType.
                            int nowMinute = now.hour * 60 + now.minute;
                            int weekday = ContractMath.weekday(now);
                            long nowStamp = ContractMath.toTimestamp(now);
                            int found = 0;
                            for (int s = 0; s < sessionCount; s++) {
                                if (nowStamp < day.sessions[s].start && found == 0) {
                                    nowMinute = contract.sessions[s].start;
                                    if (s > 0) {
                                        nowMinute = contract.sessions[s - 1].end;
                                    }
                                    found = 1;
                                }
                                if (nowStamp < day.sessions[s].end && found == 0) {
                                    found = 1;
                                    if (weekday != day.sessionType) {
                                        nowMinute -= 1440;
                                    }
                                }
                            }
                            // If the trade clock is past every session, the whole requested range
                            // is filled.
                            if (found == 0) {
                                nowMinute = rangeEnd;
                            }

                            // copy received points into their minute slots, filling gaps with the last matched point
                            int target = 0;
                            int lastSource = 0;
                            int source = 0;
                            for (int s = 0; s < sessionCount; s++) {
                                short start = contract.sessions[s].start;
                                short end = contract.sessions[s].end;
                                int minute = rangeStart;
                                while (minute <= rangeEnd) {
                                    int next;
                                    // A point whose minute (mod 1440) matches is copied and
                                    // consumed; a minute without a matching point repeats the last
                                    // matched point with zero volume and consumes nothing.
                                    if (minute <= nowMinute && minute >= start && minute < end) {
                                        // Clamping source keeps the index inside the received
                                        // points once they run out.
                                        if (source >= length) {
                                            source = length - 1;
                                        }
                                        if (minute == points[source].minute % 1440) {
                                            aligned[target].copyFrom(points[source]);
                                            next = source + 1;
                                        } else {
                                            aligned[target].copyFrom(points[lastSource]);
                                            aligned[target].minute = (short) minute;
                                            aligned[target].volume = 0L;
                                            next = source;
                                            source = lastSource;
                                        }
                                        target++;
                                        lastSource = source;
                                    } else {
                                        next = source;
                                    }
                                    minute++;
                                    source = next;
                                }
                            }
                        } else {
                            aligned = points;
                        }

                        // A non-positive capacity falls back to the number of points received.
                        if (this.maxCount <= 0) {
                            this.maxCount = pointCount;
                        }

                        if (this.count == 0) {
                            this.count = pointCount;
                        }

                        // The first appended point overwrites slot count - 1 and the rest follow
                        // it; count 100 with 5 points writes slots 99..103 and leaves count at
                        // 104.
                        if (extra == 1) {
                            int appended = 0;
                            for (int k = 0; k < pointCount && k < aligned.length; k++) {
                                if (this.count > 0) {
                                    int index = this.count + k - 1;
                                    if (index >= this.series.volumes.length) {
                                        break;
                                    }
                                    this.series.volumes[index] = aligned[k].volume;
                                    this.series.prices[index] = aligned[k].price;
                                    this.series.altPrices[index] = aligned[k].averagePrice;
                                    this.series.ratios[index] = aligned[k].ratio;
                                    this.series.maxPrice = Math.max(this.series.maxPrice, this.series.prices[index]);
                                    this.series.maxPrice = Math.max(this.series.maxPrice, this.series.altPrices[index]);
                                    this.series.minPrice = Math.min(this.series.minPrice, this.series.prices[index]);
                                    this.series.minPrice = Math.min(this.series.minPrice, this.series.altPrices[index]);
                                    this.series.maxVolume = Math.max(this.series.maxVolume, this.series.volumes[index]);
                                    this.series.maxRatio = Math.max(this.series.maxRatio, this.series.ratios[index]);
                                    this.series.minRatio = Math.min(this.series.minRatio, this.series.ratios[index]);
                                    appended = k + 1;
                                }
                            }
                            if (appended > 0) {
                                this.count = this.count + appended - 1;
                            }
                        } else {
                            // A rebuild allocates a new series and resets the extremes to
                            // sentinels (0 for maxima, 1E08 for minima) so the first point sets
                            // them.
                            this.series = null;
                            this.series = new PriceSeries(QuoteGlobal.barCount);
                            this.series.type = this.host.state;
                            // The count is limited by the points, the aligned slots and the array
                            // size, whichever is smallest.
                            this.count = Math.min(pointCount, Math.min(aligned.length, this.series.volumes.length));
                            this.series.closePrice = basePrice;
                            this.series.tickCount = 0L;
                            this.series.lastVolume = 0L;
                            this.series.maxPrice = 0.0F;
                            this.series.minPrice = 1E08F;
                            this.series.maxVolume = 0L;
                            this.series.maxRatio = 0.0;
                            this.series.minRatio = 1E08;
                            this.series.openPrice = basePrice;
                            this.series.lastMark = 0L;
                            this.series.lastIndex = 0L;
                            for (int k = 0; k < this.count; k++) {
                                this.series.volumes[k] = aligned[k].volume;
                                this.series.prices[k] = aligned[k].price;
                                this.series.altPrices[k] = aligned[k].averagePrice;
                                this.series.ratios[k] = aligned[k].ratio;
                                this.series.maxPrice = Math.max(this.series.maxPrice, this.series.prices[k]);
                                this.series.maxPrice = Math.max(this.series.maxPrice, this.series.altPrices[k]);
                                this.series.minPrice = Math.min(this.series.minPrice, this.series.prices[k]);
                                this.series.minPrice = Math.min(this.series.minPrice, this.series.altPrices[k]);
                                this.series.maxVolume = Math.max(this.series.maxVolume, this.series.volumes[k]);
                                this.series.maxRatio = Math.max(this.series.maxRatio, this.series.ratios[k]);
                                this.series.minRatio = Math.min(this.series.minRatio, this.series.ratios[k]);
                            }
                        }

                        // tradeDay comes from the reply's location record, and offset becomes the
                        // last aligned minute, the reference from which applyRecord measures new
                        // records.
                        if (this.count != 0) {
                            this.tradeDay = location.pointCount;
                            this.offset = aligned[aligned.length - 1].minute;
                            this.series.currentPrice = this.series.prices[this.count - 1];
                        }
                    }

                    UiMessage.send(87);
                    UiMessage.send(6);
                    handled = 1;
                } else {
                    UiMessage.send(87);
                    handled = 0;
                }

                // After a matching reply, one message for the current market goes through
                // submitOrders, and active is set so that 250 pushes are handled from then on.
                if (handled != 0) {
                    EntryRecord[] items = {new EntryRecord()};
                    items[0].transform.copyFrom(this.currentTrade.contract.market);
                    this.active = true;
                    this.host.submitOrders(new PlanMessage[]{items[0].transform}, 1);
                    UiMessage.send(6);
                    UiMessage.send(89);
                }
                this.host.applyPending();
                UiMessage.send(87);
                return true;
            }

            if (packet.command.type == 250) {
                // Live pushes are refused until a trend reply has set active.
                if (!this.active) {
                    return false;
                }
                DateTime now = new DateTime();
                now.setToNow();
                int hourMinutes = now.hour * 60;
                // At the exact opening minute of the first session by the device clock, a fresh
                // trend is requested once instead of applying the push.
                if (now.minute + hourMinutes == this.slots.sessions[0].start && !this.pending) {
                    this.host.requestTrend();
                    this.pending = true;
                    return true;
                }
                int done = 0;
                // Payload bytes after the fixed 15-byte part; an empty payload returns true with
                // nothing applied.
                int remaining = packet.length - 15;
                if (remaining != 0) {
                    // Protocol versions up to 2 read EntryRecords until the byte count reaches
                    // exactly 0, and only the last one read is applied and passed to applyRecord.
                    if (Constants.protocolVersion <= 2) {
                        EntryRecord tick = new EntryRecord();
                        while (done == 0) {
                            KLine kline = this.currentTrade.contract;
                            KLine[] copies = {new KLine()};
                            copies[0].copyFrom(kline);
                            tick.read(stream);
                            remaining -= tick.length;
                            if (remaining == 0) {
                                done = 1;
                            }
                        }
                        if (tick.transform.matches(this.currentTrade.contract.market)) {
                            this.host.currentItem.applyEntry(tick);
                            this.applyRecord(this.host.currentItem);
                        }
                        return true;
                    }
                    // Later versions read PoseData records until the byte count reaches 0 or
                    // below, and every record for the current market updates the item and the
                    // series.
                    PoseData report = new PoseData();
                    int finished = 0;
                    while (finished == 0) {
                        report.readFrom(stream);
                        remaining -= report.totalSize;
                        if (remaining <= 0) {
                            finished = 1;
                        }
                        if (report.frame.market.matches(this.currentTrade.contract.market)) {
                            this.host.currentItem.applyPose(report);
                            this.applyRecord(this.host.currentItem);
                        }
                    }
                }
                return true;
            }

            if (packet.command.type != 153) {
                return true;
            }

            int done = 0;
            Vector vector = new Vector<>();
            // Detail replies (153) update only the current item through applyTick or applyPose;
            // they never call applyRecord, so the series is not extended here.
            if (Constants.protocolVersion <= 2) {
                ByteRecord detailHeader = new ByteRecord();
                detailHeader.read(stream);
                int remaining = packet.length - 15 - 2;
                while (done == 0) {
                    HistoryPoint record = new HistoryPoint();
                    record.read(stream, detailHeader.valueA, this.currentTrade.contract);
                    remaining -= record.info.size;
                    // Records with a negative size still reduce the remaining count but are not
                    // kept.
                    if (record.info.size >= 0) {
                        vector.addElement(record);
                    }
                    if (remaining == 0) {
                        done = 1;
                    }
                }
                int size = vector.size();
                new HistoryPoint();
                for (int k = 0; k < size; k++) {
                    HistoryPoint record = (HistoryPoint) vector.elementAt(k);
                    // A record applies when its first symbol matches the market or its second
                    // symbol matches the contract.
                    if (record.info.symbolA != null && this.currentTrade.contract.market.matches(record.info.symbolA)
                            || record.info.symbolB != null && this.currentTrade.contract.matches(record.info.symbolB)) {
                        this.host.currentItem.applyTick(record);
                    }
                }
            } else {
                int remaining = packet.length - 15;
                while (done == 0) {
                    PoseData report = new PoseData();
                    report.readFrom(stream);
                    vector.addElement(report);
                    remaining -= report.totalSize;
                    if (remaining <= 0) {
                        done = 1;
                    }
                }
                int size = vector.size();
                new PoseData();
                for (int k = 0; k < size; k++) {
                    PoseData report = (PoseData) vector.elementAt(k);
                    if (report.frame.market != null && this.currentTrade.contract.market.matches(report.frame.market)
                            || report.frame != null && this.currentTrade.contract.matches(report.frame)) {
                        this.host.currentItem.applyPose(report);
                    }
                }
            }
            UiMessage.send(6);
            UiMessage.send(89);
            vector.removeAllElements();
        } catch (Exception e) {
            UiMessage.send(87);
            e.printStackTrace();
            return true;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    public final DayInfo getDayInfo() {
        return this.dayInfo;
    }

    public final Contract getSlots() {
        return this.slots;
    }

    /**
     * Synchronized, and it clears both references so that onTimerTick can schedule a fresh timer
     * afterwards.
     */
    public final void stopTimer() {
        synchronized (this) {
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
                this.timerTask = null;
            }
        }
    }

    /**
     * The quote is stored only when its normalized name is not empty; the series with count,
     * offset and tradeDay is always stored, and updateFromRecord reads these values back.
     */
    public final synchronized void save() {
        if (!StringUtil.normalizeName(this.host.currentItem.contract.name).equals("")) {
            MarketCache.instance.storeQuote(this.currentTrade.contract, this.host.currentItem);
        }

        MarketStatus status = new MarketStatus();

        status.setAll(this.series, this.count, this.offset, this.tradeDay);
        MarketCache.instance.storeRecord(this.currentTrade.contract, status);
    }

    /**
     * Walks the recently used cache keys, removes every stored trend whose last-slot timestamp
     * belongs to an earlier day, and rebuilds the live series when the current trade's own entry
     * was among them. If nothing was cleared, the in-memory series is checked the same way.
     */
    public final void purgeExpired() {
        new DateTime().setTime(TradeClock.now);
        int size = MarketCache.instance.recentKeys.size();
        DateTime lDateTime = new DateTime();

        int cleared = 0;
        for (int i = 0; i < size; ++i) {
            // parseKey yields the market id in the first element and the code in the second; keys
            // that cannot be parsed are skipped.
            String[] parsedKey = MarketCache.parseKey((String) MarketCache.instance.recentKeys.elementAt(i));
            if (parsedKey != null) {
                short marketId = (short) Integer.parseInt(parsedKey[0]);
                QuoteCache group = MarketCache.instance.getGroup(marketId, false);
                if (group != null) {
                    MarketStatus trendStatus = group.getTrend(parsedKey[1]);
                    try {
                        lDateTime.setTime(trendStatus.getLow());
                        int offsetMinutes = trendStatus.getHigh();
                        long ts = ContractMath.toTimestamp(lDateTime) + offsetMinutes * 60;

                        if (trendStatus != null && this.shouldRefresh(ts, this.currentTrade)) {
                            group.removeEntry(parsedKey[1]);
                            MarketCache.instance.recentKeys.removeElementAt(i);
                            // Stepping i and size back keeps the loop from skipping the key that
                            // moved into the removed position.
                            --i;
                            --size;
                            // Only a removed entry for the current trade's code, while the host
                            // state is 33792, resets the series and requests a new trend.
                            if (StringUtil.normalizeCode(StringUtil.toCode(this.currentTrade.contract.market.code)).equals(parsedKey[1])
                                    && this.host.state == 33792) {
                                Log.e("Upgrade", "==已清理走势1==");
                                this.reset();
                                UiMessage.send(6);
                                this.host.requestTrend();
                            }
                            cleared = 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The in-memory series uses the same day plus offset minutes timestamp as the stored ones,
        // and is only rebuilt when the loop cleared nothing.
        lDateTime.setTime(this.tradeDay);
        long stamp = ContractMath.toTimestamp(lDateTime) + this.offset * 60;
        if (this.currentTrade != null && cleared == 0 && this.shouldRefresh(stamp, this.currentTrade)
                && this.host.state == 33792) {
            Log.e("Upgrade", "==已清理走势2==");
            this.reset();
            UiMessage.send(6);
            this.host.requestTrend();
        }
    }
}
