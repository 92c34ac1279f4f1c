package com.brilaria.core;

import android.content.SharedPreferences;
import com.brilaria.plan.model.PacketHeader;
import com.brilaria.core.model.RequestHeader;
import com.brilaria.core.model.QuoteRequest;
import com.brilaria.plan.model.StockGroup;
import com.brilaria.plan.model.Contract;
import com.brilaria.plan.model.RequestItem;
import com.brilaria.plan.model.BatchRequest;
import com.brilaria.plan.model.PlanMessage;
import com.brilaria.plan.model.TextSection;
import com.brilaria.plan.model.ProductInfo;
import com.brilaria.plan.model.HeaderRecord;
import com.brilaria.plan.model.PacketCodec;
import com.brilaria.plan.model.Constants;
import com.brilaria.plan.model.HoldingEntry;
import com.brilaria.plan.model.AuthInfo;
import com.brilaria.plan.model.MarketItem;
import com.brilaria.plan.model.GroupEntry;
import com.brilaria.plan.model.ContractRegistry;
import com.brilaria.core.model.TradeCodeRequest;
import com.brilaria.core.config.Option;
import com.brilaria.common.RequestTimer;
import com.common.AppConfig;
import com.common.StringUtil;
import com.zenretor.appview.UiMessage;
import com.zenretor.appview.ScreenMetrics;
import com.zenretor.appview.JMain;
import com.lorsaren.market.JMarketView;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

public final class TradeSession {
	public HoldingEntry currentItem = null;

	public int state = 0;
	public StrategyManager dataSource = null;
	public PositionTable connection = null;
	public QuoteView klineState = null;
	public QuoteRefresher pageCache = null;
	public String description = "";
	public String lastMessage = "";
	public AuthInfo userInfo = null;

	public String accountNo = null;
	public String lastName = null;

	public ProductInfo[] cachedTables = null;
	public String[] extras = null;
	int sessionId;
	public TextSection[] categories = null;

	private ProductInfo[] pendingItemsCopy;
	public TextSection category = null;

	private ProductInfo[] staleItems;

	public ProductInfo[] orderedServers = null;
	private String lastTitle = "";
	public String subtitle = "";
	public Vector history = new Vector();
	public short currentMarket = 0;

	public byte byteCode = 0;
	public int currentTabIndex = 0;

	public int lastReqId = 0;
	public int currentStockCode = 0;

	public ProductInfo[] items;
	private ProductInfo[] pendingItems;

	public int counter;
	public MarketItem[] marketItems;
	public LinkedList logList;

	private ArrayList groupItems;
	public ArrayList selectedCodes;
	private String currentGroupName;
	private boolean connected;

	protected final boolean handleAuthReply(byte[] data, HeaderRecord recv) {
		AppConfig.getState().trafficLog.record(this.pageCache.sendCount, this.pageCache.recvCount,
				this.pageCache.sendBytes, this.pageCache.recvBytes, this.pageCache.errorCount, false);
		QuoteRefresher refresher = this.pageCache;
		refresher.sendCount = 0;
		refresher.recvCount = 0;
		refresher.sendBytes = 0;
		refresher.recvBytes = 0;
		refresher.errorCount = 0;
		this.pageCache.resetStats();
		if (recv.command == 0) {
			UiMessage.showCode(87);
		} else if (recv.command == 1) {
			UiMessage.showText("正在处理认证数据...", 1365);
			this.pageCache.start();
			processAuthData(data, recv);
		} else if (recv.command == 2) {
			UiMessage.showCode(87);
			PacketCodec codec = new PacketCodec(2);
			byte[] encoded = PacketCodec.encode(data, data.length);
			codec.setPayload((recv.byteValue & 0xf) > 0 ? StringUtil.decrypt(data, recv.countB) : encoded);
			this.pageCache.start();
			UiMessage.showText("设置令牌成功！");
		} else if (recv.command == 4) {
			UiMessage.showCode(87);
			PacketCodec codec = new PacketCodec(2);
			byte[] encoded = PacketCodec.encode(data, data.length);
			codec.setPayload((recv.byteValue & 0xf) > 0 ? StringUtil.decrypt(data, recv.countB) : encoded);
			UiMessage.showText("密码修改成功！", 4);
			AppConfig.getState().alertState.passwordChanged = true;
			AppConfig.getState().alertState.save();
		} else if (recv.command == 50) {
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
			aQuoteRecordHeader.items[i].count = 1;
			RequestItem item2 = aQuoteRecordHeader.items[i];
			PlanMessage plan1 = aPlan[i];
			item2.plan.copyFrom(plan1);
		}

		boolean isSuccess = false;
		aQuoteRecordHeader.header.request.cmd = 200;
		aQuoteRecordHeader.header.request.sessionId = sessionId;
		aQuoteRecordHeader.header.length = aQuoteRecordHeader.items.length * (2 + 2 + Constants.itemSize) + 15;
		if (AppConfig.sendEnabled) {
			isSuccess = sendRecord(aQuoteRecordHeader);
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
		request.header.request.cmd = 153;
		request.header.request.sessionId = sessionId;
		lastReqId = request.header.request.cmd;
		if (AppConfig.sendEnabled) {
			request.body.code = (byte) code;
		}
		request.body.count = 1;
		request.plans = new PlanMessage[quoteCount];
		for (int i = 0; i < request.plans.length; i++) {
			PlanMessage curPlan = new PlanMessage();
			curPlan.copyFrom(plans[i]);
			request.plans[i] = curPlan;
		}
		request.header.request.subCmd = state;
		request.header.length = quoteCount * (Constants.itemSize + 2)
				+ 15 + 2;
		if (AppConfig.sendEnabled) {
			isSuccess = sendBatch(request);
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

	public final void initCodeList() {
		int size = 0;
		if (selectedCodes == null) {
			selectedCodes = new ArrayList();
			if (AppConfig.getState().infoReadState.ids != null) {
				size = AppConfig.getState().infoReadState.ids.length;
			}
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					int id = AppConfig.getState().infoReadState.ids[i];
					if (id != 0) {
						selectedCodes.add(Integer
								.valueOf(AppConfig.getState().infoReadState.ids[i]));
					}
				}
			}
		}
	}

	public final void removeFromSelfSelect(boolean reinit) {
		if (!AppConfig.isOnline) {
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
					klineState.setMode(8888);
					int size1 = history.size();
					if (size1 <= 0) {
						klineState.headerRows = null;
						// 退回到主界面
						UiMessage.showText("您当前自选为空，返回主界面！");
						JMarketView.instance.pager.close();
						return;
					}

					if (size1 % (klineState.pageRows - 1) == 0
							&& klineState.pageIndex != 0) {
						--klineState.pageIndex;
						klineState.cursor = 1;
					}

					refreshPage(true);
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
		if (klineState != null && klineState.visible) {
			klineState.setExpanded(true);
		}

		currentTabIndex = position;
		TextSection tab = new TextSection();
		if (position == -2) {
			tab.offset = AppConfig.primaryType;
			tab.text = "主力行情";
			tab.alignment = AppConfig.primaryCode;
		} else {
			if(klineState.fullScreen){
				tab.offset = 2;
				tab.text = JMarketView.instance.getTitle();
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

		Contract curContract = ContractRegistry.getInstance().findContract(currentStockCode);

		if (this.marketItems != null) {
			if (!klineState.fullScreen) {
				int quoteCount = this.marketItems.length;
				ArrayList items = new ArrayList();
				for (int i = 0; i < quoteCount; i++) {
					if (this.marketItems[i].marketType == currentMarket) {
						items.add(this.marketItems[i]);

					}
				}
				JMarketView.instance.setItems(items);
			}
		}
		byte marketType = 0;
		if (curContract != null) {
			marketType = curContract.marketType;
		}

		if (position == -2) {
			marketType = 11;
		}

		if (klineState != null) {
			klineState.setMode(marketType);
		}
		requestByItem((PlanMessage) null);
		this.state = 34816;
		klineState.viewMode = 1;
		if (klineState != null && klineState.visible) {
			currentMarket = tab.count;
			System.out.println("============\u6392\u5e8f\u567c\u567c\u556a\u556a\u7830\u7830\u7830==============");
		}

		klineState.dirty = false;
		klineState.sortMode = 1;
		klineState.sortField = -2;
		klineState.locked = true;
		klineState.visible = false;
		klineState.refresh();
		klineState.update();
		if (position == -2) {
			isSuccess = requestPage(AppConfig.primaryCode, (byte) AppConfig.primaryType, 0, ScreenMetrics.columnCount);
		} else {
			isSuccess = requestPage(tab.count, byteCode, klineState.pageIndex * ScreenMetrics.rowCount
					+ klineState.rowIndex, ScreenMetrics.columnCount);
		}
		return isSuccess;
	}

	public final boolean selectGroup(String group) {
		boolean flag = false;
		if (groupItems != null && group != null) {
			for (int e = 0; e < groupItems.size(); ++e) {
				if (!group.equals(
						((StockGroup) groupItems.get(e)).name))
					continue;
				this.logList = ((StockGroup) groupItems.get(e)).entries;
				this.counter = ((StockGroup) groupItems.get(e))
						.id;
				if (this.logList.size() == 0) {
					return flag;
				}
			}

			if (logList.size() > 0) {
				GroupEntry entry = (GroupEntry) logList.get(0);
				currentGroupName = entry.name;
			}

			flag = true;
		}
		return flag;
	}

	public final boolean requestLogin(String password, String conformPwd,
			String tradeAuth, String tradePwd) {
		RequestTimer.lastRequestTime = System.currentTimeMillis();
		this.state = 28928;
		StringBuffer sb = new StringBuffer();
		sb.append("4" + '\u0001' + "0" + '\u0001' + "0" + '\u0001' + "Market"
				+ '\u0001' + "Code" + '\u0001' + "Name" + '\u0001' + "TradeCode"
				+ '\u0001' + password.trim() + '\u0001' + conformPwd.trim()
				+ '\u0001' + tradeAuth.trim() + '\u0001' + tradePwd.trim()
				+ '\u0001' + '\u0001');
		byte[] packData = StringUtil.encodeString(sb.toString());
		TradeCodeRequest request = new TradeCodeRequest();
		request.header = new PacketHeader();
		request.header.length = packData.length + 15;
		request.header.request = new RequestHeader();
		request.header.request.cmd = 1002;
		request.header.request.sessionId = sessionId;
		request.header.request.subCmd = 12;
		request.body = packData;
		boolean isSuccess = AppConfig.sendEnabled ? sendTradeCode(request)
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
			String arrayVal = ByteStrings.fromBytes(data);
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
			AppConfig.networkType = AppConfig.getState().alertState.serverAddress;

			System.out.println("=====connect===="+AppConfig.networkType);

			ArrayList telecom = new ArrayList();
			ArrayList unicom = new ArrayList();
			ArrayList mobile = new ArrayList();

			ArrayList tuPlans = new ArrayList();
			ProductInfo temp;
			// Keep only servers with a load ratio below 1, grouped by line type
			for (int k = 0; k < len; k++) {
				temp = (ProductInfo) vecServer.elementAt(k);
				float upDown = (float) Integer.valueOf(temp.upCount).intValue()
						/ Integer.valueOf(temp.downCount).intValue();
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
				System.out.println("行情服务器ip"+orderedServers[a].ip+"类型"+orderedServers[a].kind +"--"+orderedServers[a].upCount+"--"+orderedServers[a].downCount+"端口"+ orderedServers[a].port+orderedServers[a].message);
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
		AppConfig.getState().connectionState.config = authInfoCodec.config;
		AppConfig.getState().connectionState.save();
		applyConfig(authInfoCodec.config.serverList);

		if (!JMain.appVersion.equals(userInfo.minVersion) && !userInfo.minVersion.equals("")
				? StringUtil.isVersionLower(JMain.appVersion, userInfo.minVersion) : false) {
			UiMessage.showText("\u60a8\u7684\u7248\u672c\u8fc7\u4f4e\uff0c\u5fc5\u987b\u8fdb\u884c\u5347\u7ea7\uff0c\u7ed9\u60a8\u5e26\u6765\u4e0d\u4fbf\u656c\u8bf7\u8c05\u89e3\uff01\n\u5347\u7ea7\u5730\u5740:\n"
					+ this.accountNo, 2);
			return true;
		} else {
			if (AppConfig.sendEnabled) {
				AppConfig.getState().alertState.mode = 0;
			} else {
				AppConfig.getState().alertState.mode = 1;
			}
			AppConfig.getState().alertState.save();
			AppConfig.getState().connectionState.config = authInfoCodec.config;
			AppConfig.getState().connectionState.save();

			if (AppConfig.multiServerMode
					&& this.orderedServers.length > 1) {
				UiMessage.showCode(3);
			} else {
				UiMessage.showText(serverCopy.message, 49);
				connectWithConfig(authInfoCodec.config, 0);
			}
			return true;
		}
	}

}
