/*
 * Drives a drill-down news list. loadPage and loadMore send requests through the TradeSession's
 * requestInfoRange, and parseResponse turns the replies into NewsPage objects by command type.
 * Each page is pushed onto pageStack, and JQuoteNewsTitle shows the top one. goBack pops the
 * stack; at the root it restores listener.state and resets the view. loadInfo serves pages from
 * QuoteCacheManager, which parseResponse fills and marks. The static lock lets parseResponse wait
 * until JQuoteNewsTitle.instance exists.
 */
package com.brilaria.core;

import com.market.cache.QuoteCacheManager;
import com.brilaria.core.model.NewsItem;
import com.brilaria.core.model.NewsPage;
import com.brilaria.plan.model.PacketHeader;
import com.brilaria.table.DataTable;
import com.common.StringUtil;
import com.zenretor.appview.UiMessage;
import com.lorsaren.market.JMarketView;
import com.lorsaren.market.JQuoteNewsTitle;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

public final class NewsListManager {
	private String code;
	/**
	 * Pages in the order opened; the last element is the one on screen, and goBack and the merge
	 * in parseResponse rely on that order.
	 */
	public Vector pageStack = new Vector();
	/**
	 * Only ever set to 0 in this class, so every items[pageIndex] lookup reads the first item of a
	 * page.
	 */
	private int pageIndex = 0;
	private NewsPage currentPage;
	/**
	 * Used both as the row count below which parseResponse clears hasMore and as the step loadMore
	 * adds to beginPos.
	 */
	private int pageSize = 20;
	
	private String title = "新闻资讯";
	private int totalCount = 0;
	
	public int lastPosition = -1;
	private int firstInfoIndex = 0;
	private int beginPos = 0;
	private boolean[] checkedStates = null;
	
	private int infoIndex = 0;
	private String content = "";
	private boolean hasResult = false;
	private String warningText = "";
	
	public HashMap resultMap = new HashMap();
	private TradeSession listener;//消息发送
	/**
	 * Static, so one monitor is shared by all instances for the wait in parseResponse and the
	 * notify in wakeWaiters.
	 */
	private static Object lock = new Object();
	public static long lastRequestTime;
	private static long lastReceiveTime;
	private static long lastReceiveDataTime;
	
	private boolean busy = false;
	private boolean hasMore;
	
	public NewsListManager(TradeSession listener) {
		this.listener = listener;
	}

	/**
	 * Reads up to length bytes in chunks of at most 8192 and stops early at end of stream, so the
	 * result can be shorter. For example, length 20000 takes reads of 8192, 8192 and 3616 when the
	 * data arrives in full chunks. A negative length throws before anything is read.
	 */
	private static byte[] readBody(DataInputStream stream, int length) throws IOException {
		if (length < 0)
			throw new IOException("invalid body length: " + length);
		byte[] buffer = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);
		int remaining = length;
		while (remaining > 0) {
			int count = stream.read(buffer, 0, Math.min(buffer.length, remaining));
			if (count < 0)
				break;
			out.write(buffer, 0, count);
			remaining -= count;
		}
		return out.toByteArray();
	}

	/**
	 * An empty string parses as 0. Any other text that is not an int throws NumberFormatException,
	 * which the catch in parseResponse turns into message 87.
	 */
	private static int parseIntOrZero(String value) {
		if ((value.equals("")) || (value.equals(null)))
			value = "0";
		return Integer.parseInt(value);
	}

	public static boolean isDisabled() {
		QuoteCacheManager.instance.clearAll();
		return false;
	}

	public static void wakeWaiters() {
		synchronized (lock) {
			lock.notifyAll();
			return;
		}
	}

	//返回前一页
	public final void goBack() {
		if(JQuoteNewsTitle.instance.selectedItems!=null){
			JQuoteNewsTitle.instance.selectedItems.clear();
		}
		// With two or more pages, the top page is dropped and the page beneath it is shown; for
		// example, a stack of 3 loses index 2 and shows index 1.
		if (this.pageStack != null && this.pageStack.size()>1) {//大于1页
			JQuoteNewsTitle.instance.selectedItems.clear();
			int i = this.pageStack.size();
			this.pageStack.removeElementAt(i - 1);
			this.currentPage = ((NewsPage) this.pageStack.elementAt(i - 2));
			this.totalCount = this.currentPage.items.length;
			JQuoteNewsTitle.instance.showPage(this.currentPage, this.pageStack);
			UiMessage.post(87);
		} else {//页面返回后的列表刷新
			// At the root, the saved lastPosition becomes listener.state again, and that value
			// picks which empty message JMarketView is sent.
			this.listener.state = this.lastPosition;
			this.currentPage = null;
			this.title = "新闻资讯";
			this.pageStack.removeAllElements();
			if ((this.listener.state == 65280) || (this.listener.state == 36864))
				JMarketView.instance.sendEmptyMessage(560);
			else
				JMarketView.instance.sendEmptyMessage(548);
			JQuoteNewsTitle.instance.reset();
			UiMessage.post(87);
		}
	}

	/**
	 * position is an item index in the current page. A position equal to the item count acts as a
	 * request for more rows, and a larger one only resets pageIndex and posts 87.
	 */
	public final void loadPage(int position) {

		if(currentPage.items!= null){
		

		if (currentPage.items[0].dataType > 1)
			return;
		this.totalCount = this.currentPage.items.length;
		if (position > this.totalCount)
		{
			this.pageIndex = 0;
			UiMessage.post(87);
			return;
		}
		if (position == this.totalCount)
		{
			loadMore();
			return;
		}
		
		// Passed as the first argument of requestInfoRange. It is false when the item at pageIndex
		// has child type 2, and true otherwise.
		boolean b = this.currentPage.items[this.pageIndex].childDataType != 2;//判断是否加载数据
		
		if ((this.currentPage.items[0].dataType == 1) && (this.currentPage.items[0].childDataType == 1))
			this.code = this.currentPage.items[this.pageIndex].content;//更改code
		
		int k = 0;
		int i;
		// -1 means no row was tapped: i falls back to 0 for the branch below, and no request is
		// sent at the end.
		if (position == -1)
			i = 0;
		else
			i = position;
		//目录处理
		if (this.currentPage.items[this.pageIndex].childDataType == 2)
		{
			this.firstInfoIndex = this.currentPage.infoIndex;
			this.beginPos = this.currentPage.items[i].infoIndex;
			this.lastReceiveTime = System.currentTimeMillis();
			JQuoteNewsTitle.instance.setTitle(this.title);
			JQuoteNewsTitle.instance.listView.setSelection(i - 2);
			k = 10000000;
		}else if (this.currentPage.items[this.pageIndex].childDataType <= 1){
			
				if ((this.currentPage.items[this.pageIndex].childDataType == 1) && (this.currentPage.items[this.pageIndex].dataType == 1)){
					
						JQuoteNewsTitle.instance.selectedItems.clear();
						
						for (int j = 0; j < 200; j++) {
							
							JQuoteNewsTitle.instance.checkedFlags.set(j, false);
						}
				}
				
				if (position == -1)
					this.title = this.content;
				else
					this.title = this.currentPage.items[i].content;
				
				k = 20;
		} else {
				k = 20;
		}
		
		if (position != -1)
          this.listener.requestInfoRange(b, this.currentPage.items[position].infoIndex, 0, k);
		
		}

	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void putResult(String key, Boolean value) {
		this.resultMap.clear();
		this.resultMap.put(key, value);
	}

	/**
	 * On a cache hit for (first, second), the cached page replaces currentPage, its per-item
	 * marked flags go to the view, and the page is pushed and shown, returning true. On a miss
	 * nothing changes and false is returned.
	 */
	public final boolean loadInfo(int first, int second) {
		boolean bool = false;
		NewsPage cachedPage = QuoteCacheManager.instance.getQuoteData(
				first, second);
		
		if (cachedPage != null){
			
			UiMessage.post(23);
			this.currentPage = null;
			this.currentPage = cachedPage;
			if (this.currentPage != null) {
				String[] str = new String[this.currentPage.items.length];
				boolean[] bol = new boolean[this.currentPage.items.length];

				for(int i=0; i < this.currentPage.items.length; i++){
					str[i] = this.currentPage.items[i].content;
					bol[i] =  QuoteCacheManager.instance.isMarked(
							this.currentPage.infoIndex,
							this.currentPage.items[i].infoIndex);
				}
				
				checkedStates = bol;
			}
			if (JQuoteNewsTitle.instance != null)
				JQuoteNewsTitle.instance.setCheckedStates(checkedStates);
			this.pageStack.addElement(this.currentPage);
			
			if (JQuoteNewsTitle.instance != null)
			{
				JQuoteNewsTitle.instance.showPage(this.currentPage, this.pageStack);
			}
			bool = true;
		}
		return bool;
	}

	/**
	 * Body size is the larger of length and dataLength, and n - 15 bytes are read. Always
	 * returns true. The stream is closed in every case, and any exception posts message 87.
	 */
	public final boolean parseResponse(DataInputStream stream,
			PacketHeader header) {
		int i = 0;
		int n = header.length;
		if (header.dataLength > n)
			n = header.dataLength;
		try {
			if (header.command.type == 1000) {
				this.lastReceiveDataTime = System.currentTimeMillis();
				byte[] data = readBody(stream, n - 15);
				new DataTable(StringUtil.fromBytes(data));
			}
			else if (header.command.type == 1001) {//资讯内容页数据读取
				this.lastReceiveDataTime = System.currentTimeMillis();
				int kk = n - 15;
				byte[] data = readBody(stream, kk);
				String s = StringUtil.fromBytes(data);
				
				DataTable ss = new DataTable(s);
				int rowCount = ss.getRowCount();
				ss.prepare();
				
				NewsPage page = new NewsPage();
				String[] headerKeys = { "InfoIndex", "BeginPos",
						"TotalCount" };
				String strC = ss.getValue(headerKeys[0]);
				page.infoIndex = parseIntOrZero(strC);

				String strB = ss.getValue(headerKeys[1]);
				page.beginPos = parseIntOrZero(strB);//加载更多
				
				String strA = ss.getValue(headerKeys[2]);
				page.totalCount = parseIntOrZero(strA);
				// TotalCount is compared as text: exactly "0" posts 898, while an empty value
				// parses to 0 yet still takes this branch.
				if (!strA.equals("0")) {
					NewsItem[] items = (NewsItem[]) null;
					String[] itemKeys = { "InfoIndex", "DataType",
							"InfoType", "ChildDataType", "Content",
							"UpdateTime" };//参数
					// With zero rows, items stays null, the loop is skipped and page.items is left
					// unset.
					if (rowCount != 0) {
						items = new NewsItem[rowCount];
						page.items = items;
					}
					for (int i1 = 0; i1 < rowCount; i1++) {
						items[i1] = new NewsItem();
						
						String strAA = ss.getCell(itemKeys[0], i1, 1);
						items[i1].infoIndex = parseIntOrZero(strAA);
						
						String strBB = ss.getCell(itemKeys[1], i1, 1);
						items[i1].dataType = parseIntOrZero(strBB);
						
						String strCC = ss.getCell(itemKeys[2], i1, 1);
						items[i1].infoType = parseIntOrZero(strCC);
						
						String strDD = ss.getCell(itemKeys[3], i1, 1);
						items[i1].childDataType = parseIntOrZero(strDD);
						
						items[i1].content = ss.getCell(
								itemKeys[4], i1, 1);
						
						items[i1].updateTime = ss.getCell(
								itemKeys[5], i1, 1);
					}

					if (rowCount != 0) {
						new NewsPage();
						// For a page whose first item has child type above 1, fewer than pageSize
						// rows means there are no more pages; for example, 12 rows clears hasMore
						// and 20 sets it.
						if (page.items[this.pageIndex].childDataType > 1) {
							
							if (page.items.length < this.pageSize) {
								this.hasMore = false;
								
							}else{
								this.hasMore = true;
							}
						}
						
						// With exactly two pages stacked and a reply whose first item has data
						// type 1, the page at index 1 is removed and its items are placed ahead of
						// the new rows. For example, 20 old rows plus 20 new rows gives a 40-item
						// page.
						if (this.pageStack.size() == 2) {
							if (page.items[0].dataType == 1) {
								
								NewsItem[] received = page.items;
								page.items = null;
								NewsItem[] previous = ((NewsPage) this.pageStack.elementAt(1)).items;
								page.items = new NewsItem[previous.length
										+ rowCount];
								this.pageStack.removeElementAt(1);
								System.arraycopy(previous, 0,
										page.items, 0,
										previous.length);
								System.arraycopy(received, 0,
										page.items,
										previous.length, rowCount);
							}
						}
						this.pageStack.addElement(page);
						this.currentPage = null;
						this.currentPage = page;
						this.totalCount = this.currentPage.items.length;
						// List pages wait under lock until JQuoteNewsTitle.instance exists before
						// being shown. Pages whose first item has a higher data type post that
						// item's content as text instead.
						if (this.currentPage.items[0].dataType <= 1) {
							synchronized (lock) {
								try {
									while (JQuoteNewsTitle.instance == null)
										lock.wait();
								} catch (InterruptedException interruptedException) {
									interruptedException.printStackTrace();
								}
							}
							JQuoteNewsTitle.instance.showPage(this.currentPage,this.pageStack);
						} else {
							UiMessage.postText(this.currentPage.items[0].content, 38);
						}
					}

				} else {
					UiMessage.post(898);
				}

				// A list page with data type 1 and child type 2 is stored in QuoteCacheManager so
				// loadInfo can reuse it, and any non-empty content is copied to warningText.
				if (this.currentPage.items[0] != null) {
					
					if (this.currentPage.items[0].dataType == 1) {
						
						if (this.currentPage.items[0].childDataType == 2) {
							
							if (!this.content.equals("")) {
								this.warningText = this.content;
							}
							QuoteCacheManager.instance.store(this.currentPage);
						}

					}

				}

				// Marks the pair loadPage recorded, which loadInfo later reads back through
				// isMarked with the same page and row indices.
				if (this.currentPage.items[0].dataType == 2) {
				
                     QuoteCacheManager.instance.markSlot(this.firstInfoIndex,this.beginPos);
				}
			} else if (header.command.type == 1002) {
				this.lastReceiveDataTime = System.currentTimeMillis();
				
				int kk = n - 15;
				byte[] data = readBody(stream, kk);
				String s = StringUtil.fromBytes(data);
				DataTable dd = new DataTable(s);
				
				String strA = dd.getCell("InfoIndex", 0,
						header.command.requestId);
				String strB = dd.getCell("Content", 0, 0);
				String strC = dd.getCell("Code", 0, 0);
				
				int test =  parseIntOrZero(strA);

				// A result counts only when Content is non-empty and InfoIndex parses to non-zero;
				// then infoIndex and content are kept for the getters, and the outcome is stored
				// under the Code value.
				if ((!strB.equals("")) && (test != 0)) {
					
						this.infoIndex = test;
						this.content = strB;
						i = 1;
				}
				this.hasResult = i != 0;

				putResult(strC, Boolean.valueOf(this.hasResult));

			} else if (header.command.type == 1150) {
				byte[] data = readBody(stream, n - 15);
				DataTable ss = new DataTable(StringUtil.fromBytes(data));

				StringBuffer stringBuffer = new StringBuffer();
				ss.getValue("ReqType");
				ss.getValue("InfoIndex");
				ss.getValue("ErrType");
				String errMsg = ss.getValue("ErrMsg");
				String errorText = stringBuffer.append("\n").append("错误信息:").append(errMsg).toString();
				UiMessage.post(87);
				UiMessage.showText(errorText);
				System.out.println(errorText);
			}
		} catch (Exception exception) {
			UiMessage.post(87);

			exception.printStackTrace();
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (IOException ioException) {
				ioException.printStackTrace();
			}
		}

		return true;
	}
	//加载更多
	public final boolean loadMore() {
		// Content pages, whose first item has data type above 1, return true with no request.
		boolean bool =  false;
		if(this.currentPage.items[0].dataType>1){
			return true;
		}
        int beginPos = 	this.currentPage.beginPos;//起始项
		// More than 200 items shows a notice and returns false; at exactly 200, another request
		// still goes out.
		if(totalCount>200){//已经无法继续加载,提示数据已经全部加载即可
			UiMessage.showText("已没有相关数据！");
			return bool;
		}
		// Asks for pageSize items of the current page, starting pageSize past its beginPos; for
		// example, beginPos 0 requests from 20 with count 20.
		this.listener.requestInfoRange(false, this.currentPage.infoIndex, beginPos+pageSize, pageSize);
		bool = true;
		return bool;
	}

	public final String getContent() {
		return this.content;
	}

	public final int getInfoIndex() {
		return this.infoIndex;
	}

	public final boolean getHasResult() {
		return this.hasResult;
	}

	public final String getWarningText() {
		return this.warningText;
	}
}
