package com.brilaria.core;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.brilaria.core.calc.ContractMath;
import com.brilaria.plan.model.AuthInfo;
import com.brilaria.plan.model.Constants;
import com.brilaria.plan.model.Contract;
import com.brilaria.plan.model.ContractRegistry;
import com.brilaria.plan.model.HoldingEntry;
import com.brilaria.plan.model.MarketItem;
import com.brilaria.plan.model.PacketCodec;
import com.brilaria.plan.model.PacketHeader;
import com.brilaria.plan.model.PlanMessage;
import com.brilaria.plan.model.ProductInfo;
import com.brilaria.plan.model.RawPacket;
import com.brilaria.plan.model.TextSection;
import com.brilaria.core.model.TrendPacket;
import com.brilaria.core.model.TrendRequest;
import com.brilaria.link.TradeTarget;
import com.common.AppConfig;
import com.common.DateTime;
import com.util.Quote;
import com.common.StringUtil;
import com.zenretor.appview.ScreenMetrics;
import com.zenretor.appview.UiMessage;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

public final class TradeSession {

	public String accountName;
	private Context context;
	int sessionId;

	public HoldingEntry currentItem = null;

	// 高字节保存当前请求类型
	public int state = 0;

	public StrategyManager dataSource = null;

	public ExtraClickListener dataLoader = null;

	public PositionTable connection = null;

	public QuoteView klineState = null;

	public String lastMessage = "";

	public AuthInfo userInfo = null;

	public String accountNo = null;

	public String lastName = null;

	public ProductInfo[] cachedTables = null;

	public Quote[] quotes = null;

	public List entries = null;

	private HoldingEntry pendingItem;

	public String[] extras = null;

	public TextSection category = null;

	public String currentStatus = "";

	public int index2 = 0;

	public Vector history = new Vector();

	public boolean awaitingReply = false;

	public HoldingEntry[] orders = null;

	public short currentMarket = 0;

	public byte byteCode = 0;

	public static TradeSession instance;

	private int errorCode;

	private Timer pollTimer2 = null;

	public MarketItem[] marketItems;

	public ArrayList resultList;

	public ArrayList historyList;

	/**
	 * Synchronized on this session. It snapshots the selected grid row into pendingItem and
	 * returns null when the grid is missing or the name is empty.
	 */
	public final TradeTarget buildTradeInfo() {
		synchronized (this) {
			getCurrentItem();
			TradeTarget ti = new TradeTarget();

			HoldingEntry hi = new HoldingEntry();
			if (klineState.imageGrid == null)
				return null;

			// nextButton is 1-based, so it must be at least 1 here.
			hi.copyFrom(klineState.imageGrid[klineState.nextButton - 1]);

			if (!currentItem.info.key.matches(hi.info.key)) {
				// Only the high byte of state is compared. For example, 33792 is 0x8400, so any
				// low byte still matches.
				switch (state & 0xFF00) {
				case 33792:
				case 35072:
					hi.copyFrom(currentItem);
					break;
				case 36608:
					hi.info.copyFrom(currentItem.info);
					subscribe(new String[] { StringUtil
							.toCode(currentItem.info.symbol) });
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
			byte decimals = hi.info.decimals;
			ti.name = StringUtil.toText(hi.info.name);
			// "".endsWith(x) is true only for an empty x, so this branch runs only when the name
			// is non-empty.
			if (!"".endsWith(ti.name)) {

				ti.code = new String(hi.info.key.code);

				ti.symbol = new String(hi.info.symbol);
				if (ti.symbol != null)
					ti.symbol = ti.symbol.trim();

				ti.lastPrice = StringUtil.format(hi.lastPrice, decimals);

				String bid = null;
				String ask = null;

				if (hi.bidCount > 0) {
					bid = StringUtil.format(hi.bids[0].price, decimals);
					ti.bidVolume = String.valueOf(hi.bids[0].volume);
				}
				if (hi.askCount > 0) {
					ask = StringUtil.format(hi.asks[0].price, decimals);
					ti.askVolume = String.valueOf(hi.asks[0].volume);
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
						currentItem.info.key.market).tradeMode == 0)) {
					base = hi.prevClose;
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
				int interest = hi.openInterest;
				String interestStr = String.valueOf(interest);
				String baseStr = StringUtil.format(base, decimals);

				// 增仓
				int zc = hi.openInterest - hi.prevOpenInterest;
				String zc_str = String.valueOf(zc);

				// 挂单量
				String gddl = String.valueOf(hi.pendingVolume);
				ti.bidPrice = bid;
				ti.askPrice = ask;

				int type = mapRequestType(hi.info.key.market);

				ti.market = String.valueOf(hi.info.key.market);
				ti.marketType = String.valueOf(type);
				ti.change = czStr;
				ti.changePercent = percent; // 涨幅
				ti.openInterest = interestStr; // 持仓量
				ti.prevPrice = baseStr;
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

		index2 = klineState.index;

		// The first record to fetch is the row count times the page plus the offset. For example,
		// 10 rows, page 2 and offset 3 give 23.
		int iIndex = ScreenMetrics.rowCount * index2 + klineState.offset;
		int iNum = ScreenMetrics.columnCount;// 列数量

		flag = requestQuotes(currentMarket, byteCode, iIndex, iNum);
		return flag;
	}

	public final boolean requestTrend() {

		// While a reply is pending, cached data is dropped so the check below cannot skip the
		// request.
		if (awaitingReply) {
			dataSource.purgeExpired();
			dataSource.reset();
		}

		Log.e("请求当前走势", StringUtil.toText(currentItem.info.name));

		if (!awaitingReply && dataSource.updateFromRecord(currentItem)) {
			return false;
		} else {

			Contract contract = dataSource.getSlots();

			if (contract == null) {
				// With no contract, state is set so the next requestLogin reloads currentItem.
				if (klineState.layoutMode == 0)
					state = 34816;
				else if (klineState.layoutMode == 1)
					state = 28672;
				return false;
			}

			int index = contract.sessionCount;

			// This needs at least one session. The window runs from the first session's open to
			// the last session's close.
			short closeTime = contract.sessions[index - 1].close;

			short openTime = contract.sessions[0].open;

			Log.e("请求当前走势", StringUtil.toText(currentItem.info.name));

			return requestTimeline(currentItem, openTime, closeTime, 0);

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
		if (this.currentItem.info == null) {
			UiMessage.show(87);
			return false;
		}
		HoldingEntry item = this.currentItem;
		// One more point than the screen has columns.
		int count = ScreenMetrics.columnCount + 1;

		if (connection == null)
			connection = new PositionTable(this);

		connection.reset();
		connection.clearRecords();
		connection.ready = false;

		if (item == null) {
			item = new HoldingEntry();
			item.copyFrom(getCurrentItem());
		}

		// State is changed before any failure return, so buildTradeInfo takes its 36608 branch
		// even when nothing is sent.
		state = 36608;

		connection.setContract(item, item.info.key.market);

		DateTime currentTime = new DateTime();

		ContractMath.toDateTime(
				connection.window.end, currentTime);

		int startTime = connection.window.start;
		int endTime = connection.window.end;

		// An inverted window sends nothing.
		if (startTime > endTime)
			return false;

		int minPrice = 0;
		if (connection.contract != null)
			minPrice = connection.contract.sessions[connection.contract.sessions.length - 1].close;

		int headerLength = 15;

		TrendPacket packet = new TrendPacket();
		packet.header = new PacketHeader();
		packet.body = new TrendRequest();
		packet.header.route.command = 151;

		// The body is the item plus 2 bytes plus five 2-byte fields, followed by the 15-byte
		// header.
		packet.header.length = Constants.itemSize + 2 + 2 * 5 + headerLength;
		packet.header.route.session = sessionId;

		packet.body.item = new PlanMessage();
		packet.body.item.copyFrom(item.info.key);

		packet.body.mode = 2;
		packet.body.endTime = (short) minPrice;
		packet.body.count = (short) count;

		packet.body.date = currentTime.dateValue();
		packet.body.requestType = 3;

		// When offline, nothing is sent, yet the call reports success.
		if (AppConfig.connected)
			flag = sendTrend(packet);
		else
			flag = true;

		return flag;
	}

	public final boolean sendQuery() {
		PlanMessage msg = new PlanMessage();

		msg.copyFrom(currentItem.info.key);

		if (AppConfig.connected) {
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
				if (temp.info.matches(entry.info)) {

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
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();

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
		pb.put("UserID", String.valueOf(userInfo.c));

		RawPacket packet = new RawPacket();
		packet.header = new PacketHeader();
		packet.body = pb.toBytes();

		packet.header.route.command = 605;
		packet.header.route.session = sessionId;
		// The length counts the encoded body plus the 15-byte header.
		packet.header.length = packet.body.length + 15;
		packet.header.flags = 1;

		if (AppConfig.connected) {
			flag = sendRaw(packet);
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
					orders[i].info.name).trim()
					+ "("
					+ StringUtil.toCode(
							orders[i].info.symbol).trim() + ")";
		}

		return temp;
	}

}
