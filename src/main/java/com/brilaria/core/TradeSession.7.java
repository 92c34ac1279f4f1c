package com.brilaria.core;
import android.util.Log;

import com.common.AppConfig;
import com.common.Compression;
import com.common.StringUtil;
import com.brilaria.plan.model.ArrayRecord;
import com.brilaria.plan.model.Constants;
import com.brilaria.plan.model.Contract;
import com.brilaria.plan.model.ContractRegistry;
import com.brilaria.plan.model.GroupEntry;
import com.brilaria.plan.model.ListRequestPacket;
import com.brilaria.plan.model.PacketCodec;
import com.brilaria.plan.model.PacketHeader;
import com.brilaria.plan.model.PlanAdjuster;
import com.brilaria.plan.model.PlanMessage;
import com.brilaria.plan.model.ProductInfo;
import com.brilaria.plan.model.RequestItem;
import com.zenretor.appview.ScreenMetrics;
import com.zenretor.appview.UiMessage;
import com.lorsaren.market.JMarketView;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.Vector;

public final class TradeSession {
	public static TradeSession instance;
	int sessionId;

	public com.brilaria.plan.model.HoldingEntry currentItem = null;

	public int state = 0;

	public StrategyManager dataSource = null;

	public ExtraClickListener dataLoader = null;

	public PositionTable connection = null;
	public QuoteView klineState = null;

	public String lastMessage = "";

	public com.brilaria.plan.model.AuthInfo userInfo = null;
	public String accountNo = null;
	public String lastName = null;

	public ProductInfo[] cachedTables = null;

	public String currentStatus = "";
	public Vector history = new Vector<>();
	public com.brilaria.plan.model.HoldingEntry[] buyOrders = null;
	public boolean active = false;

	public short currentMarket = 0;

	public byte byteCode = 0;

	public int currentTabIndex = 0;

	public int currentStockCode = 0;

	private short selectedTypeCode;

	public String message;

	private int errorCode;

	private com.brilaria.plan.model.HoldingEntry pendingItem;

	public LinkedList groupItems;

	public String lastInfoId;

	public PlanAdjuster[] bundles;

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
		plan.header.routing.type = 202;
		plan.header.routing.sessionId = sessionId;
		boolean result = true;
		// When not connected nothing is sent and true is returned, so callers cannot tell a
		// skipped send from a successful one.
		if (AppConfig.connected) {
			result = sendRequest(plan);
		}
		return result;
	}

	public final void scheduleRefresh2() {
		// A new Timer is created on every call and runs the task once, 500 ms later.
		new Timer().schedule(
				new RefreshTask2(this), 500L);
	}

	public final boolean selectMarket(int idx) {
		if ((klineState != null) && (klineState.active)) {
			klineState.setLoading(true);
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

		if (this.klineState != null) {
			this.klineState.setStatusCode(localSite);
		}

		requestByItem((PlanMessage) null);

		this.state = 34816;

		this.klineState.viewMode = 1;

		if (klineState != null && klineState.active) {
			System.out.println("============\u6392\u5e8f\u567c\u567c\u556a\u556a\u7830\u7830\u7830==============");
		}

		this.klineState.busy = false;
		this.klineState.loadMode = 1;
		this.klineState.selectedColumn = -2;

		this.klineState.changeLayout = true;
		this.klineState.active = false;

		this.klineState.layout();
		this.klineState.refresh();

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
		request.body = builder.build();
		request.header.routing.type = 602;
		request.header.routing.sessionId = sessionId;
		// The header length is always the body length plus the 15 header bytes.
		request.header.length = (request.body.length + 15);
		request.header.version = 1;
		boolean result = true;
		if (AppConfig.connected) {
			result = sendRequest(request);
		}

		return result;
	}

	public final boolean showWatchList(boolean reset) {
		state = 28672;
		requestByItem((PlanMessage) null);
		if (this.klineState != null) {
			this.klineState.busy = false;
			this.klineState.viewMode = 0;
		}
		if (this.klineState == null) {
			this.klineState = new QuoteView(this);
			this.klineState.pageIndex = 0;
		}
		active = false;
		if (reset) {
			this.klineState.reset();
		}
		QuoteView view = this.klineState;
		if (reset) {
			view.hasMore = false;
		} else {
			int size = view.session.history.size();
			// Step back a page when the current one has become empty
			if (size - ScreenMetrics.rowsPerPage * view.pageIndex <= 0) {
				view.pageIndex--;
				if (view.pageIndex < 0) {
					view.pageIndex = 0;
					// The rows are cleared only when the list is empty and no earlier page exists.
					if (size == 0) {
						view.rows = null;
					}
				} else if (view.hasMore) {
					view.hasMore = false;
				}
			}
		}
		this.klineState.refreshRows(history);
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
			klineState.release();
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
		request.body = builder.build();
		request.header.routing.type = 604;
		request.header.routing.timeout = 10000;
		request.header.routing.sessionId = sessionId;
		request.header.length = (request.body.length + 15);
		request.header.version = 1;

		if (AppConfig.connected) {
			ret = sendRequest(request);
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

			Log.e("add", String.valueOf(tack.contract.product.market));
			szb.put("mk",
					String.valueOf(tack.contract.product.market));

			Log.e("add", StringUtil.decode(tack.contract.product.code));
			szb.put("cd", StringUtil
					.decode(tack.contract.product.code));

			Log.e("add", StringUtil.fromBytes(tack.contract.name));
			szb.put("nm", StringUtil.fromBytes(tack.contract
					.name));

			Log.e("add", StringUtil.decode(tack.contract.category));
			szb.put("tc", StringUtil
					.decode(tack.contract.category));

			Log.e("add", String.valueOf(tack.contract.digits));
			szb.put("dc", String.valueOf(tack.contract.digits));

			szb.put("ti", String.valueOf(tack.tradeIndex));
			szb.put("tt", String.valueOf(tack.tradeType));

			szb.endRecord();
		}

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		new DataOutputStream(bout);

		// Mode 1 sends the uncompressed records together with their count. Any other mode sends
		// the compressed form as a 400 packet.
		if (AppConfig.getApp().tradeState.mode == 1) {
			AppConfig.getApp().upBitmap.sendBytes(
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
			packet.header.routing.type = 400;
			packet.header.routing.sessionId = sessionId;
			boolean result = true;
			if (AppConfig.connected) {
				result = sendRequest(packet);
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
			AppConfig.getApp().tradeState.selectMode = 1;
			AppConfig.getApp().tradeState.save();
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
					klineState.active = true;
					klineState.busy = true;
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
			String[] codes = AppConfig.getApp().marketList.names;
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

			JMarketView.instance.setItems((ArrayList) null);
			this.klineState.locked = false;
			JMarketView.instance.scrollPos = 0;
			JMarketView.instance.selectRow(size);

			if (klineState == null)
				klineState = new QuoteView(this);
			else {
				klineState.setLoading(true);
			}

			klineState.pageIndex = 0;
			klineState.setStatus(1);
			klineState.viewMode = 2;
			klineState.sortMode = 1;
			klineState.hasData = true;
			klineState.changeLayout = true;
			flag = requestPage((byte) 1, (byte) 1, 0,
					ScreenMetrics.columnCount);
			if (!flag) {
				// On a failed page request, the status code comes from the market of the first
				// visible row.
				byte localSite = ContractRegistry.getInstance()
						.find(this.klineState.rows[0].contract.product.market).site;
				if (this.klineState != null) {
					this.klineState.setStatusCode(localSite);
				}
				UiMessage.show(88);
			}
			// This is the inverse of selectMarket, which subtracts marketOffset, so the two stay
			// in step.
			AppConfig.marketCode = (this.currentStockCode + AppConfig.marketOffset);
		} else {
			flag = searchCode(key);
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
			result = klineState.refreshRows(history);
			break;
		case 33792:
			result = requestTrend();
			break;
		case 34816:
			// The order is sent only while the view is neither busy nor paused. Otherwise nothing
			// is sent and message 87 is shown.
			if (!klineState.busy && !klineState.paused) {
				klineState.busy = false;
				klineState.active = false;
				result = sendOrder();
			}
			break;
		case 35072:
			sendQuery(QuoteGlobal.mode, dataLoader.mode, true);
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
		if (currentItem.contract == null && getCurrentItem() == null) {
			UiMessage.show(87);
		} else {
			state = 35072;
			if (dataLoader == null) {
				dataLoader = new ExtraClickListener(this);
			}
			dataLoader.show();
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
			if (!AppConfig.serverReady) {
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
					if (item.contract.sameAs(other.contract)) {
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
		request.header.routing.type = 550;
		request.header.routing.sessionId = sessionId;
		// A fixed total length is used here, unlike the packets whose length follows a built body.
		request.header.length = 21;
		request.listType = (short) listType;
		boolean result = true;
		if (AppConfig.connected) {
			result = sendRequest(request);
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
					if (item.contract.sameAs(other.contract)) {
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
		request.body = builder.build();
		request.header.routing.type = 602;
		request.header.routing.sessionId = sessionId;
		request.header.length = (request.body.length + 15);
		request.header.version = 1;
		boolean result = true;
		if (AppConfig.connected) {
			result = sendRequest(request);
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
					int row = klineState.rowIndex;
					klineState.rowIndex = row - 1;
					// Moved above the first visible row: go to the previous page
					if (klineState.rowIndex == 0) {
						klineState.rowIndex = ScreenMetrics.rowsPerPage;
						klineState.pageIndex--;
						if (klineState.pageIndex < 0) {
							klineState.pageIndex = 0;
							klineState.rowIndex = klineState.rowIndex - klineState.rowOffset;
							klineState.rowOffset = 0;
						}
						showWatchList(false);
						return;
					}
					klineState.updateRows(history);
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
					int row = klineState.rowIndex;
					klineState.rowIndex = row + 1;
					// Moved below the last visible row: go to the next page
					if (klineState.rowIndex == ScreenMetrics.rowsPerPage + 1 && newSize > ScreenMetrics.rowsPerPage) {
						klineState.pageIndex++;
						klineState.rowIndex = 1;
						showWatchList(false);
						return;
					}
					klineState.updateRows(history);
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
			if (item.contract.sameAs(other.contract)) {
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
			if (dataLoader == null) {
				dataLoader = new ExtraClickListener(this);
			}
			dataLoader.show();
		} else if ((state & 0xff00) == 36608) {
			state = 36608;
			connection = new PositionTable(this);
			connection.show(currentItem);
		} else {
			state = 33792;
			if (dataSource == null) {
				dataSource = new StrategyManager(this);
			}
			dataSource.show();
		}
		dispatchState();
	}

	public final void openTrend() {
		if (getCurrentItem() != null) {
			state = 33792;
			if (dataSource == null) {
				dataSource = new StrategyManager(this);
			}
			dataSource.show();
		}
	}

	public final boolean isTradableType(int type) {
		// These are the same eight market codes as the shortcuts, and none of them is tradable
		// while the view is locked.
		return (type == 1 || type == 2 || type == 1001 || type == 1002
				|| type == 1003 || type == 1006 || type == 3 || type == 5)
				&& !klineState.locked;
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
			int allPositon = klineState.pageIndex
					* (klineState.pageSize - 1) + klineState.rowIndex
					- 1 + klineState.rowOffset;
			if (history.size() > allPositon) {
				tempItem = (com.brilaria.plan.model.HoldingEntry) history.elementAt(allPositon);

				currentItem.copyFrom(tempItem);
			}
			currentItem.copyFrom(klineState.rows[klineState.rowIndex - 1]);

			break;
		default:
			com.brilaria.plan.model.HoldingEntry[] rows = klineState.rows;
			if (rows == null) {
				currentItem = null;
				break;
			}
			final int rowIndex = klineState.rowIndex - 1;
			// A row index past the loaded rows means the rows changed under the selection, so the
			// previous item is kept.
			if (rowIndex >= klineState.rows.length) {
				UiMessage.show("切换行情过快！");
				break;
			} else if (rowIndex > rows.length) {
				UiMessage.show("切换行情过快！");
				break;
			} else {
				currentItem.copyFrom(klineState.rows[rowIndex]);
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
}
