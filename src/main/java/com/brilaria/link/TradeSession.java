/*
 * Runs one trading session over a TradeClient connection: it builds numbered requests for login,
 * account info, the contract list, order entry, cancels and the order, deal and position queries,
 * and sends them as byte packets. Replies come back through onReceive, which splits the bytes into
 * fields, checks for error replies, and passes the reply to a handler only when its function ID
 * equals funId, the ID of the last request sent. List handlers turn fields into display rows in
 * dataRows, sort them and paint them into a GridTable. Threads that must wait for the list screen
 * block on a shared lock that notifyWaiters releases. Session IDs are static, so every instance
 * shares them.
 */
package com.brilaria.link;

import android.util.Log;

import com.common.AppConfig;
import com.common.Encoder;
import com.common.GridStyle;
import com.common.StringUtil;
import com.brilaria.GridTable;
import com.brilaria.plan.model.ContractRegistry;
import com.brilaria.plan.model.HoldingEntry;
import com.brilaria.protocol.MessageBuilder;
import com.brilaria.protocol.XmlRecord;
import com.brilaria.protocol.XmlResponse;
import com.brilaria.session.SessionInfo;
import com.zenretor.appview.ScreenMetrics;
import com.zenretor.appview.UiMessage;
import com.lorsaren.market.JMarketView;
import com.lorsaren.trade.ListViewTable;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.Vector;

public final class TradeSession {
	/**
	 * Global list of one-entry maps from contract code to contract name, added to by every
	 * product-list reply and never cleared here.
	 */
	public static ArrayList stockList;
	/**
	 * Map most recently built by handleProductList; a new one is made for each row, so entries
	 * already in stockList are never changed later.
	 */
	private static HashMap tempStockMap;
	/**
	 * One int per position row, taken from the raw time_flag of the last positions reply and
	 * indexed like dataRows; selectRow reads it to choose statusValue.
	 */
	private static final IntArrayHolder dataHolder = new IntArrayHolder();

	/**
	 * Session values shared by every instance; each starts as "0" and is overwritten by the login
	 * reply, and sessionNo is sent as the first field of most requests.
	 */
	private static String defaultFlagG;
	private static String sessionNo;
	private static String branchNo;
	private static String fundAccount;
	/**
	 * Read only by handleAccountInfo; when true, that handler stops after storing tradeId and
	 * balance, sends message 1365 and skips the usual completion messages.
	 */
	private static boolean hasError;

	/**
	 * Reused for every request: build sets the field names, and the appends that follow must
	 * supply the values in the same order.
	 */
	private MessageBuilder requestBuilder;
	private SessionInfo sessionInfo;
	/**
	 * Backing record for responseParser; the two must be replaced together, as reset does.
	 */
	private XmlRecord responseRecord;
	/**
	 * Holds the fields of the most recent reply of any function ID, set before dispatch.
	 */
	private XmlRecord lastReplyRecord;
	private XmlResponse responseParser;
	public String lastCode;
	private String pendingText;

	static {
		TradeSession.defaultFlagG = "0";
		TradeSession.sessionNo = "0";
		TradeSession.branchNo = "0";
		TradeSession.fundAccount = "0";
		TradeSession.hasError = false;
	}

	private int itemCount;
	private String[] itemNames;
	private int rowCount;
	private float balance;
	/**
	 * Contract the order screen works on; filled by setRecord, updateRecord, onRecordUpdate and
	 * selectRow.
	 */
	public TradeTarget currentRecord;
	private float orderAmount;
	private String[] itemTypes;
	private String[] itemFlags;
	private String selectedValue;
	private boolean flagSet;
	public StringBuffer messageBuffer;
	/**
	 * Code of the quote this session waits for; onRecordUpdate ignores updates for any other code
	 * unless this is empty.
	 */
	private String pendingCode;
	public String displayQty;
	/**
	 * Values of the last account reply, in the order of the field list in handleAccountInfo.
	 */
	public String[] rowData;
	public GridTable gridTable;
	public int[] columnWidths;
	/**
	 * Number of grid rows, the header row included, set by buildGrid.
	 */
	private int gridRows;
	private int displayedRows;
	/**
	 * One-based grid row index of the highlighted data row; row 0 of the grid is the header, so
	 * data row i sits in grid row i + 1.
	 */
	public int selectedRow;
	public int headerRows;
	public int rowHeight;
	private int leftMargin;
	private int rowWidth;
	private int firstCellWidth;
	public boolean gridDirty;
	public boolean enabled;
	public boolean loggedIn;
	public boolean closed;
	private String lastType;
	private String lastSide;
	public int statusValue;
	public int sideFlag;
	private String pendingName;
	/**
	 * Raw fields of the cancellable orders, nine per row, kept beside the formatted dataRows;
	 * cancel requests read entrust numbers from here.
	 */
	public String[][] rowsData;
	/**
	 * String indices into rowsData of orders still to be cancelled; the head is the one currently
	 * in flight.
	 */
	public Vector pendingQueue;
	private String pendingTitle;
	/**
	 * Column titles for the current grid; the query methods set display titles, while
	 * handleProductList replaces them with its raw field names.
	 */
	private String[] columnHeaders;
	/**
	 * Formatted display rows of the current list, one per record, in the column order of
	 * columnHeaders.
	 */
	public String[][] dataRows;
	private boolean ready;
	/**
	 * Monitor that waitForData waits on and notifyWaiters releases.
	 */
	private Object lock;
	public TradeClient connection;
	public String[][] extraRows;
	public int resultCount;
	/**
	 * Arguments of the last login by array: account, password, two integer settings, host and
	 * port, in that order.
	 */
	private String[] lastLoginArgs;
	private boolean pendingRefresh;
	private ArrayList unusedList;
	/**
	 * Function ID of the last request sent, -1 until the first; onReceive dispatches a reply only
	 * when the reply's ID equals it, so a reply to an earlier request is dropped once a newer
	 * request is out.
	 */
	private short funId;
	private String unusedText;
	public int scrollOffset;
	public boolean offlineNotified;
	public int queryMode;
	public int refreshFlag;
	public boolean configChanging;
	public String accountId = "";
	private String tradeId;

	/**
	 * Sets every field to its starting state, then creates the connection last, handing it this
	 * session so its replies can reach onReceive.
	 */
	public TradeSession() {
		this.requestBuilder = new MessageBuilder();
		this.sessionInfo = new SessionInfo();
		this.responseRecord = new XmlRecord();
		this.lastReplyRecord = new XmlRecord();
		this.responseParser = new XmlResponse(this.responseRecord);
		this.lastCode = "";
		this.pendingText = "";
		this.itemCount = 0;
		this.itemNames = null;
		this.itemTypes = null;
		this.itemFlags = null;
		this.selectedValue = "";
		this.flagSet = false;
		this.messageBuffer = new StringBuffer();
		this.currentRecord = new TradeTarget();
		this.pendingCode = "";
		this.displayQty = "0";
		this.rowData = null;
		this.gridTable = null;
		this.gridRows = 0;
		this.displayedRows = 0;
		this.selectedRow = 1;
		this.headerRows = 0;
		this.rowHeight = 25;
		this.leftMargin = 0;
		this.rowWidth = 0;
		this.firstCellWidth = 0;
		this.gridDirty = false;
		this.enabled = true;
		this.loggedIn = false;
		this.closed = false;
		this.lastType = "";
		this.lastSide = "";
		this.statusValue = 0;
		this.sideFlag = 0;
		this.pendingName = null;
		this.rowsData = null;
		this.pendingQueue = new Vector();
		this.pendingTitle = null;
		this.columnHeaders = null;
		this.dataRows = null;
		this.ready = true;
		this.lock = new Object();
		this.connection = null;
		this.extraRows = null;
		this.resultCount = 0;
		this.lastLoginArgs = null;
		this.pendingRefresh = false;
		this.unusedList = null;
		this.funId = -1;
		this.unusedText = "";
		this.scrollOffset = 0;
		this.offlineNotified = false;
		this.tradeId = "";
		this.connection = new TradeClient(this);
	}

	/**
	 * Returns the index of the first map in list whose key s maps to a value equal to s2, or -1
	 * when nothing matches or any argument is null; each element must be a HashMap.
	 */
	private static int findIndex(final ArrayList list, final String s, final String s2) {
		if (list == null || s2 == null || s == null) {
			return -1;
		}
		for (int size = list.size(), i = 0; i < size; ++i) {
			final HashMap hashMap = (HashMap) list.get(i);
			if (hashMap.containsKey(s) && s2.equals(hashMap.get(s))) {
				return i;
			}
		}
		return -1;
	}

	// Splits the response at 0x01 separators that are not preceded by a backslash.
	private static Vector parseResponse(final byte[] array) {
		// Each field runs from just after the previous separator to just before the next one; n
		// holds the index of the previous separator and starts at -1, so the first field begins at
		// 0. Bytes after the last separator are not returned. For "a", 0x01, "bc", 0x01 the result
		// is ["a", "bc"].
		final Vector<String> vector = new Vector<String>();
		int n = -1;
		String s = null;
		for (int i = 0; i < array.length; ++i) {
			// A separator preceded by a backslash is part of the data, so "a\" followed by 0x01
			// and "b" stays in one field until a plain 0x01 comes.
			if (array[i] == 1 && (i == 0 || array[i - 1] != 92)) {
				int n2 = i - n - 1;
				if (n2 > array.length) {
					n2 = array.length;
				}
				String s2;
				try {
					// An empty field, from two separators in a row, becomes a single space, so
					// unescape never gets an empty string.
					s2 = ((n2 > 0) ? new String(array, ++n, n2, "UTF-8") : " ");
				} catch (UnsupportedEncodingException ex) {
					s2 = s;
				}
				// The escapes are removed only after the field has been cut out, so an escaped
				// separator never splits a field.
				s = unescape(s2);
				vector.addElement(s);
				n = i;
			}
		}
		System.out.println(vector);
		return vector;
	}

	/**
	 * Handles the reply to queryLogin (function 203); on success it stores trade_id for later
	 * requests, parses first_balance into balance and copies all sixteen fields into rowData.
	 */
	private void handleAccountInfo(final Vector vector) {
		try {
			// parse returning true marks an error reply; errorNo "-1" ends the login, and any
			// other error is shown with its errorInfo.
			if (this.responseParser.parse(vector)) {
				if (this.responseParser.errorNo.equals("-1")) {
					this.onLoginExpired();
				} else {
					UiMessage.send(this.responseParser.errorInfo, 34841);
				}
				return;
			} else {
				try {
					final String[] array = {"trade_id", "first_balance", "last_caution", "last_income", "io_fund", "today_balance", "other", "today_caution", "today_income", "freeze", "other_freeze", "today_fee", "today_enable", "booking_income", "impawn", "balance"};
					final int length = array.length;
					this.tradeId = this.responseParser.getValue(array[0], 0);
					Log.d("JMainCanvas", "trade_id: " + this.tradeId);
					// A first_balance that is not a number throws here, and the catch below shows
					// the raw reply with the exception.
					this.balance = Float.parseFloat(this.responseParser.getValue(array[1], 0));
					if (TradeSession.hasError) {
						UiMessage.send(" ", 1365);
						return;
					}
					this.rowData = null;
					this.rowData = new String[length];
					for (int i = 0; i < length; ++i) {
						this.rowData[i] = this.responseParser.getValue(array[i], 0);
					}
				} catch (Exception ex) {
					UiMessage.send("\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u9519\u8bef\uff1a" + vector + " " + ex.toString());
					System.out.println("\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u9519\u8bef\uff1a" + vector + " | " + ex.toString());
				}
			}
		} catch (Exception ex2) {}
		// Sent after both a successful and a failed decoding of the data, but not after an error
		// reply or the hasError exit, which return earlier.
		UiMessage.send(87);
		UiMessage.send(38);
	}

	/**
	 * Handles replies for the cancellable-order table: function 504 fills the list, and function
	 * 302 is the result of one cancel from pendingQueue. n is the reply's function ID.
	 */
	private void handleOrderList(final Vector vector, final short n) {
		final boolean parse = this.responseParser.parse(vector);
		// When no list screen exists yet, waits up to half a second so a screen being created can
		// appear before rows are built.
		if (ListViewTable.currentInstance == null) {
			this.waitForData();
		}
		if (parse) {
			if (this.responseParser.errorNo.equals("-1")) {
				this.onLoginExpired();
			} else {
				UiMessage.send(this.responseParser.errorInfo, 34841);
			}
		} else if (n != 302) {
			final int intValue = Math.max(0, this.responseParser.getIntValue());
			final String[] array = {"entrust_no", "entrust_time", "stock_code", "entrust_bs", "eo_flag", "entrust_price", "entrust_amount", "entrust_status", "time_flag"};
			final int length = array.length;
			this.rowCount = intValue;
			if (this.rowCount != 0) {
				// dataRows takes its width from the display titles set by queryTodayEntrust, nine
				// columns to match the nine formatted fields below.
				final int[] array2 = {this.rowCount, this.columnHeaders.length};
				this.dataRows = (String[][])Array.newInstance(String.class, array2);
				final int[] array3 = {this.rowCount, array.length};
				this.rowsData = (String[][])Array.newInstance(String.class, array3);
			} else {
				this.dataRows = null;
			}
			for (int i = 0; i < intValue; ++i) {
				for (int j = 0; j < length; ++j) {
					this.rowsData[i][j] = this.responseParser.getValue(array[j], i);
				}
				this.dataRows[i][0] = this.responseParser.getValue(array[0], i);
				this.dataRows[i][1] = getSecondPart(this.responseParser.getValue(array[1], i));
				this.dataRows[i][2] = StringUtil.formatStockCode(this.responseParser.getValue(array[2], i));
				this.dataRows[i][3] = MessageBuilder.translateDirection(this.responseParser.getValue(array[3], i));
				this.dataRows[i][4] = MessageBuilder.translateOrderType(this.responseParser.getValue(array[4], i));
				this.dataRows[i][5] = keepTwoDecimals(this.responseParser.getValue(array[5], i));
				this.dataRows[i][6] = stripDotZero(this.responseParser.getValue(array[6], i));
				this.dataRows[i][7] = MessageBuilder.translateReportStatus(this.responseParser.getValue(array[7], i));
				this.dataRows[i][8] = MessageBuilder.translatePosition(this.responseParser.getValue(array[8], i));
			}
			// Releases threads waiting in waitForData now that the rows are built.
			this.notifyWaiters();
			this.selectedRow = 1;
			if (this.rowCount == 0) {
				UiMessage.send(87);
				UiMessage.send(6);
				UiMessage.send("\u5f53\u524d\u6ca1\u6709\u53ef\u64a4\u5355\uff01");
			} else {
				// Both arrays are sorted by the entrust number in column 0, which is the same
				// value in each, so row i of the grid and rowsData[i] describe the same order and
				// pendingQueue indices stay valid.
				this.sortQueueRows();
				this.sortRows();
				this.renderRows(4);
			}
		} else {
			// Function 302: adds a line for the cancelled entrust number to messageBuffer, so one
			// message can report a whole batch of cancels.
			final StringBuffer messageBuffer = this.messageBuffer;
			final StringBuilder append = new StringBuilder().append("\u59d4\u6258\u53f7");
			String s;
			if (this.pendingQueue.size() > 0) {
				s = this.rowsData[Integer.parseInt((String) this.pendingQueue.elementAt(0))][0];
			} else {
				s = "";
			}
			messageBuffer.append(append.append(s).append("\uff0c\u64a4\u5355\u7ed3\u679c\uff1a").append("\u64a4\u5355\u6210\u529f\uff01").append("\n").toString());
			// The head of the queue is removed only after its reply arrives, so exactly one cancel
			// is in flight at a time.
			if (this.pendingQueue.size() > 0) {
				this.pendingQueue.removeElementAt(0);
			}
			// An empty queue shows the accumulated report; otherwise the next cancel is sent, and
			// its reply comes back here.
			if (this.pendingQueue.size() <= 0) {
				UiMessage.send(this.messageBuffer.toString(), 34833);
			} else {
				this.cancelNext();
			}
		}
	}

	// Drops the backslash in front of an escaped backslash, 0x01 or '|'.
	private static String unescape(String s) {
		// Copies byte by byte into a buffer of the input's length and counts the dropped
		// backslashes in n, so the decoded length is bytes.length - n. For the bytes a, \, |, b
		// the result is "a|b" with n = 1.
		final byte[] bytes = StringUtil.toBytes(s);
		final byte[] array = new byte[bytes.length];
		int i = 0;
		int n = 0;
		int n2 = 0;
		do {
			// A backslash followed by any other byte, or the last byte, is copied unchanged.
			if (bytes[i] == 92 && i + 1 < bytes.length && (bytes[i + 1] == 92 || bytes[i + 1] == 1 || bytes[i + 1] == 124)) {
				array[n2] = bytes[i + 1];
				i += 2;
				++n2;
				++n;
			} else {
				array[n2] = bytes[i];
				++i;
				++n2;
			}
		} while (i != bytes.length);
		try {
			// Decodes only the filled part of the buffer; a decoding failure yields a single
			// space.
			s = new String(array, 0, bytes.length - n, "UTF-8");
		} catch (Exception ex) {
			s = new String(" ");
			ex.printStackTrace();
		}
		return s;
	}

	/**
	 * Handles the entrust list (function 501) into dataRows, nine display columns per row, sorted
	 * with the newest entrust number first.
	 */
	private void handleEntrustList(final Vector vector) {
		final boolean parse = this.responseParser.parse(vector);
		if (ListViewTable.currentInstance == null) {
			this.waitForData();
		}
		if (parse) {
			if (this.responseParser.errorNo.equals("-1")) {
				this.onLoginExpired();
			} else {
				UiMessage.send(this.responseParser.errorInfo, 34841);
			}
			return;
		}
		// A negative count from the reply is treated as 0, so no rows are built.
		this.rowCount = Math.max(0, this.responseParser.getIntValue());
		final String[] array = {"entrust_no", "entrust_time", "stock_code", "entrust_bs", "eo_flag", "entrust_price", "entrust_amount", "entrust_status", "entrust_deal", "entrust_less", "time_flag"};
		if (this.rowCount != 0) {
			final int[] array2 = {this.rowCount, this.columnHeaders.length};
			this.dataRows = (String[][])Array.newInstance(String.class, array2);
		} else {
			this.dataRows = null;
		}
		for (int i = 0; i < this.rowCount; ++i) {
			this.dataRows[i][0] = this.responseParser.getValue(array[0], i);
			this.dataRows[i][1] = getSecondPart(this.responseParser.getValue(array[1], i));
			this.dataRows[i][2] = StringUtil.formatStockCode(this.responseParser.getValue(array[2], i));
			this.dataRows[i][3] = MessageBuilder.translateDirection(this.responseParser.getValue(array[3], i));
			this.dataRows[i][4] = MessageBuilder.translateOrderType(this.responseParser.getValue(array[4], i));
			this.dataRows[i][5] = keepTwoDecimals(this.responseParser.getValue(array[5], i));
			this.dataRows[i][6] = stripDotZero(this.responseParser.getValue(array[6], i));
			this.dataRows[i][7] = MessageBuilder.translateReportStatus(this.responseParser.getValue(array[7], i));
			// The last display column takes time_flag, the field at index 10 of the list above.
			this.dataRows[i][8] = MessageBuilder.translatePosition(this.responseParser.getValue(array[10], i));
		}
		// No rows: the empty-list messages are sent and the grid is not painted.
		if (this.rowCount == 0) {
			UiMessage.send(87);
			UiMessage.send(6);
			UiMessage.send("\u5f53\u524d\u6ca1\u6709\u59d4\u6258\u8bb0\u5f55\uff01");
			return;
		}
		this.sortRows();
		this.renderRows(2);
	}

	/**
	 * A null input becomes the empty string so that callers can chain trim and stripDotZero on the
	 * result.
	 */
	private static String trimDecimal(String substring) {
		if (substring == null) {
			substring = "";
		} else if (substring.indexOf(".") > 0) {
			final int n = substring.indexOf(".") + 3;
			substring.substring(0, (n > substring.length() - 1) ? (substring.length() - 1) : n);
		}
		return substring;
	}

	/**
	 * Handles the deal list (function 502); the deal number is kept raw in column 2, and the code,
	 * side and order type move one column right compared with the entrust list.
	 */
	private void handleDealList(final Vector vector) {
		final boolean parse = this.responseParser.parse(vector);
		if (ListViewTable.currentInstance == null) {
			this.waitForData();
		}
		if (parse) {
			if (this.responseParser.errorNo.equals("-1")) {
				this.onLoginExpired();
			} else {
				UiMessage.send(this.responseParser.errorInfo, 34841);
			}
			return;
		}
		this.rowCount = Math.max(0, this.responseParser.getIntValue());
		final String[] array = {"entrust_no", "business_time", "deal_no", "stock_code", "entrust_bs", "eo_flag", "business_price", "business_amount", "time_flag"};
		if (this.rowCount != 0) {
			final int[] array2 = {this.rowCount, this.columnHeaders.length};
			this.dataRows = (String[][])Array.newInstance(String.class, array2);
		} else {
			this.dataRows = null;
		}
		for (int i = 0; i < this.rowCount; ++i) {
			this.dataRows[i][0] = this.responseParser.getValue(array[0], i);
			this.dataRows[i][1] = getSecondPart(this.responseParser.getValue(array[1], i));
			this.dataRows[i][2] = this.responseParser.getValue(array[2], i);
			this.dataRows[i][3] = StringUtil.formatStockCode(this.responseParser.getValue(array[3], i));
			this.dataRows[i][4] = MessageBuilder.translateDirection(this.responseParser.getValue(array[4], i));
			this.dataRows[i][5] = MessageBuilder.translateOrderType(this.responseParser.getValue(array[5], i));
			this.dataRows[i][6] = keepTwoDecimals(this.responseParser.getValue(array[6], i));
			this.dataRows[i][7] = stripDotZero(this.responseParser.getValue(array[7], i));
			this.dataRows[i][8] = MessageBuilder.translatePosition(this.responseParser.getValue(array[8], i));
		}
		// Unlike the other list handlers, an empty deal list does not send message 87.
		if (this.rowCount == 0) {
			UiMessage.send(6);
			UiMessage.send("\u5f53\u524d\u6ca1\u6709\u6210\u4ea4\u8bb0\u5f55\uff01");
			return;
		}
		this.sortRows();
		this.renderRows(3);
	}

	/**
	 * Cuts the text at the first ".0" found after position 0, so a quantity such as "5.0" shows as
	 * "5"; text without ".0" is returned as it is.
	 */
	private static String stripDotZero(String substring) {
		if (substring.indexOf(".0") > 0) {
			substring = substring.substring(0, substring.indexOf(".0"));
		}
		return substring;
	}

	/**
	 * Handles the positions list (function 503): six display columns per row, and the raw
	 * time_flag of each row goes into dataHolder for selectRow. Any exception is printed and the
	 * list is left as built so far.
	 */
	private void handlePositionList(final Vector vector) {
		try {
			final boolean parse = this.responseParser.parse(vector);
			if (ListViewTable.currentInstance == null) {
				this.waitForData();
			}
			if (parse) {
				if (this.responseParser.errorNo.equals("-1")) {
					this.onLoginExpired();
				} else {
					UiMessage.send(this.responseParser.errorInfo, 34841);
				}
				return;
			}
			this.rowCount = Math.max(0, this.responseParser.getIntValue());
			final String[] columnHeaders = {"stock_code", "entrust_bs", "hold_amount", "hold_enable", "avg", "time_flag"};
			if (this.rowCount != 0) {
				final int[] array = {this.rowCount, columnHeaders.length};
				this.dataRows = (String[][])Array.newInstance(String.class, array);
				// dataHolder is resized with dataRows so that row n in both refers to the same
				// position.
				dataHolder.values = new int[this.rowCount];
			} else {
				this.dataRows = null;
				dataHolder.values = null;
			}
			for (int i = 0; i < this.rowCount; ++i) {
				this.dataRows[i][0] = StringUtil.formatStockCode(this.responseParser.getValue(columnHeaders[0], i));
				this.dataRows[i][1] = MessageBuilder.translateDirection(this.responseParser.getValue(columnHeaders[1], i));
				this.dataRows[i][2] = stripDotZero(trimDecimal(this.responseParser.getValue(columnHeaders[2], i)));
				this.dataRows[i][3] = stripDotZero(trimDecimal(this.responseParser.getValue(columnHeaders[3], i)));
				this.dataRows[i][4] = keepTwoDecimals(trimDecimal(this.responseParser.getValue(columnHeaders[4], i)));
				final String value = this.responseParser.getValue(columnHeaders[5], i);
				this.dataRows[i][5] = MessageBuilder.translatePosition(value);
				// A time_flag that is not an integer is stored as 0, which selectRow treats like
				// any value other than 1.
				try {
					dataHolder.values[i] = Integer.parseInt(value);
				} catch (Exception ex) {
					dataHolder.values[i] = 0;
				}
			}
			if (this.rowCount == 0) {
				UiMessage.send(87);
				UiMessage.send(6);
				UiMessage.send("\u5f53\u524d\u6ca1\u6709\u6301\u4ed3\u8bb0\u5f55\uff01");
			} else {
				this.renderRows(1);
			}
		} catch (Exception ex2) {
			ex2.printStackTrace();
		}
	}

	/**
	 * Truncates, without rounding, to at most two digits after the first dot: "12.3456" becomes
	 * "12.34" and "12.3" is unchanged. A dot at position 0 leaves the text as it is.
	 */
	private static String keepTwoDecimals(String substring) {
		if (substring.indexOf(".") > 0) {
			substring = substring.substring(0, Math.min(substring.length(), substring.indexOf(".") + 3));
		}
		return substring;
	}

	/**
	 * Handles the contract list (function 204): every field of every row is copied raw into
	 * dataRows, and each code and name pair is added to the global stockList.
	 */
	private void handleProductList(final Vector vector) {
		if (this.responseParser.parse(vector)) {
			if (this.responseParser.errorNo.equals("-1")) {
				this.onLoginExpired();
			} else {
				UiMessage.send(this.responseParser.errorInfo, 34841);
			}
			return;
		}
		this.rowCount = Math.max(0, this.responseParser.getIntValue());
		// Sixteen fields per row; column 0 is the contract code and column 5 its name, the pair
		// stockList records.
		final String[] columnHeaders = {"stock_code", "trade_unit", "price_minchange", "up_price", "down_price", "stock_name", "bail_type", "buy_bail", "sell_bail", "last_day", "charge_con_type", "charge_con_buy", "charge_con_sell", "charge_tra_type", "charge_tra_buy", "charge_tra_sell"};
		// The grid titles become these raw field names, so dataRows and columnHeaders keep the
		// same width.
		this.columnHeaders = columnHeaders;
		final int length = columnHeaders.length;
		if (this.rowCount != 0) {
			final int[] array = {this.rowCount, this.columnHeaders.length};
			this.dataRows = (String[][])Array.newInstance(String.class, array);
			// stockList is created on first use and kept across replies and instances.
			if (TradeSession.stockList == null) {
				TradeSession.stockList = new ArrayList();
			}
			for (int i = 0; i < this.rowCount; ++i) {
				for (int j = 0; j < length; ++j) {
					this.dataRows[i][j] = this.responseParser.getValue(columnHeaders[j], i);
				}
				if (this.rowCount > 0) {
					(TradeSession.tempStockMap = new HashMap()).put(this.dataRows[i][0], this.dataRows[i][5]);
					// A map is replaced only when both code and name match; a known code arriving
					// with a different name is appended as a new entry.
					final int index = findIndex(TradeSession.stockList, this.dataRows[i][0], this.dataRows[i][5]);
					if (index == -1) {
						TradeSession.stockList.add(TradeSession.tempStockMap);
					} else {
						TradeSession.stockList.set(index, TradeSession.tempStockMap);
					}
				}
			}
			UiMessage.send(38);
		} else {
			this.dataRows = null;
			UiMessage.send(87);
			UiMessage.send("\u5f53\u524d\u6ca1\u6709\u5546\u54c1\u8bb0\u5f55\uff01");
		}
	}

	/**
	 * Returns the second of exactly two space-separated tokens, so "d t" gives "t"; any other
	 * number of tokens gives "".
	 */
	private static String getSecondPart(final String s) {
		final String[] split = s.split(" ");
		return (split.length == 2) ? split[1] : "";
	}

	/**
	 * Null, "" and "-" all count as 0; other text must be a valid float or parseFloat throws.
	 */
	private static float parseFloatOrZero(final String s) {
		return Float.parseFloat((!"".equals(s) && !"-".equals(s) && s != null) ? s : "0");
	}

	/**
	 * Exchange sort of dataRows by the number in column 0, largest first: keys 5, 9, 7 become 9,
	 * 5, 7 after the first pass and 9, 7, 5 after the second. A key that is not a long stops the
	 * sort and prints the exception.
	 */
	private void sortRows() {
		final String[][] dataRows = this.dataRows;
		try {
			for (int length = this.dataRows.length, i = 0; i < length - 1; ++i) {
				for (int j = i + 1; j < length; ++j) {
					if (Long.parseLong(this.dataRows[i][0]) < Long.parseLong(this.dataRows[j][0])) {
						final String[] array = this.dataRows[j];
						this.dataRows[j] = this.dataRows[i];
						this.dataRows[i] = array;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			this.dataRows = dataRows;
		}
	}

	/**
	 * The same sort applied to rowsData, so both arrays end up in the same order.
	 */
	private void sortQueueRows() {
		final String[][] rowsData = this.rowsData;
		try {
			for (int length = this.rowsData.length, i = 0; i < length - 1; ++i) {
				for (int j = i + 1; j < length; ++j) {
					if (Long.parseLong(this.rowsData[i][0]) < Long.parseLong(this.rowsData[j][0])) {
						final String[] array = this.rowsData[j];
						this.rowsData[j] = this.rowsData[i];
						this.rowsData[i] = array;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			this.rowsData = rowsData;
		}
	}

	/**
	 * For exchange types "0" to "3", scans the item lists: a blank flag makes that item a fallback
	 * and scanning goes on; a positive flag picks the item only if it equals 10, 11, 12 or 13 for
	 * the respective type; a zero or negative flag picks it when its type string names that
	 * exchange. Flags must be blank or integers, or parseInt throws.
	 */
	private void updateSelectedItem() {
		// flagSet is cleared on every call and set again only by a pick for type "0".
		this.flagSet = false;
		final String exchangeType = this.currentRecord.type;
		if (exchangeType.equals("0")) {
			for (int i = 0; i < this.itemCount; ++i) {
				if (this.itemFlags[i] == null || this.itemFlags[i].equals("")) {
					this.selectedValue = this.itemNames[i];
				} else if (Integer.parseInt(this.itemFlags[i]) > 0) {
					if (Integer.parseInt(this.itemFlags[i]) == 10) {
						this.flagSet = true;
						this.selectedValue = this.itemNames[i];
						return;
					}
					continue;
				} else {
					if (this.itemTypes[i].trim().equals("sfe")) {
						this.flagSet = true;
						this.selectedValue = this.itemNames[i];
						return;
					}
					continue;
				}
			}
			return;
		}
		if (exchangeType.equals("1")) {
			for (int j = 0; j < this.itemCount; ++j) {
				if (this.itemFlags[j] == null || this.itemFlags[j].equals("")) {
					this.selectedValue = this.itemNames[j];
				} else if (Integer.parseInt(this.itemFlags[j]) > 0) {
					if (Integer.parseInt(this.itemFlags[j]) == 11) {
						this.selectedValue = this.itemNames[j];
						return;
					}
					continue;
				} else {
					if (this.itemTypes[j].trim().equals("dce")) {
						this.selectedValue = this.itemNames[j];
						return;
					}
					continue;
				}
			}
			return;
		}
		if (exchangeType.equals("2")) {
			for (int k = 0; k < this.itemCount; ++k) {
				if (this.itemFlags[k] == null || this.itemFlags[k].equals("")) {
					this.selectedValue = this.itemNames[k];
				} else if (Integer.parseInt(this.itemFlags[k]) > 0) {
					if (Integer.parseInt(this.itemFlags[k]) == 12) {
						this.selectedValue = this.itemNames[k];
						return;
					}
					continue;
				} else {
					if (this.itemTypes[k].trim().equals("czce")) {
						this.selectedValue = this.itemNames[k];
						return;
					}
					continue;
				}
			}
			return;
		}
		if (exchangeType.equals("3")) {
			for (int l = 0; l < this.itemCount; ++l) {
				if (this.itemFlags[l] == null || this.itemFlags[l].equals("")) {
					this.selectedValue = this.itemNames[l];
				} else if (Integer.parseInt(this.itemFlags[l]) > 0) {
					if (Integer.parseInt(this.itemFlags[l]) == 13) {
						this.selectedValue = this.itemNames[l];
						return;
					}
					continue;
				} else {
					if (this.itemTypes[l].trim().equals("cffex") || this.itemTypes[l].trim().equals("cffe") || this.itemTypes[l].trim().equals("204201") || this.itemTypes[l].trim().equals("2369")) {
						this.selectedValue = this.itemNames[l];
						return;
					}
					continue;
				}
			}
		}
	}

	/**
	 * Derives statusValue and displayQty for the selected row; selectedRow is one-based, so n is
	 * the zero-based row in dataRows and in the last parsed reply.
	 */
	private void updateMode() {
		final int n = this.selectedRow - 1;
		final String trim = trimDecimal(this.responseParser.getValue("buy_hold_today", n)).trim();
		if (this.lastType == "1" && this.flagSet) {
			if (!StringUtil.isEmptyOrZero(trim)) {
				this.statusValue = 1;
			} else {
				this.statusValue = 2;
			}
			boolean boolean1 = false;
			if (this.dataRows != null) {
				boolean1 = StringUtil.toBoolean(this.dataRows[n][2], false);
			}
			if (this.dataRows[n][2].equals("0") || !boolean1) {
				this.displayQty = this.dataRows[n][2];
			} else {
				this.displayQty = this.dataRows[n][2];
			}
		} else {
			// Outside the branch above, statusValue is always 1 and the quantity shown is the one
			// in column 2 of the selected row.
			this.statusValue = 1;
			if (this.dataRows != null) {
				this.displayQty = this.dataRows[n][2];
			}
		}
	}

	// Blocks until notifyWaiters() is called, or half a second has passed (a call made between the
	// caller's check and this wait would be missed; the caller checks again).
	private void waitForData() {
		synchronized (this.lock) {
			try {
				this.lock.wait(500L);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Called for errorNo "-1": marks the session logged out, asks for a config refresh, drops the
	 * connection and shows the server's errorInfo.
	 */
	private void onLoginExpired() {
		this.loggedIn = false;
		AppConfig.needRefresh = true;
		if (this.connection != null) {
			this.connection.disconnect();
		}
		UiMessage.send(this.responseParser.errorInfo, 34837);
	}

	/**
	 * Replaces the request, session and reply objects; responseRecord is created before
	 * responseParser so the new parser reads the new record. The stored account and password go
	 * with the old sessionInfo.
	 */
	public final void reset() {
		this.requestBuilder = new MessageBuilder();
		this.sessionInfo = new SessionInfo();
		this.responseRecord = new XmlRecord();
		this.lastReplyRecord = new XmlRecord();
		this.responseParser = new XmlResponse(this.responseRecord);
	}

	/**
	 * Picks a position row (one-based) as the order target, sets side and status from it, and asks
	 * the market view for a quote; the quote comes back through onRecordUpdate, which matches it
	 * against pendingCode.
	 */
	public final void selectRow(final int selectedRow) {
		try {
			final Thread thread = new Thread();
			Thread.sleep(200L);
		} catch (Exception ex) {}
		// Rows come from the positions list, with the code in column 0 and the side label in
		// column 1.
		if (this.dataRows != null && selectedRow - 1 < this.dataRows.length) {
			this.lastType = "";
			final int n = selectedRow - 1;
			this.lastSide = this.dataRows[n][1];
			this.currentRecord.code = StringUtil.normalizeCode(this.dataRows[n][0]);
			this.selectedValue = "";
			this.flagSet = false;
			this.currentRecord.lastPrice = "0";
			this.currentRecord.volume = "0";
			this.sideFlag = ("\u4e70\u5165".equals(this.lastSide) ? 1 : 0);
			// A raw time_flag of 1 gives statusValue 2; any other value gives 1.
			this.statusValue = ((dataHolder.values[n] == 1) ? 2 : 1);
			final String stockCode = this.currentRecord.code;
			// pendingCode and pendingRefresh must be set before the quote request, so the quote
			// that answers it passes the filter in onRecordUpdate and triggers updateMode.
			this.pendingCode = stockCode;
			this.currentRecord.code = stockCode;
			this.pendingRefresh = true;
			JMarketView.instance.marketData.requestStockCode(stockCode);
		}
	}

	/**
	 * Takes a quote update for the target; updates for another code are ignored while pendingCode
	 * is set.
	 */
	public final void onRecordUpdate(final TradeTarget tradeTarget) {
		if (this.pendingCode.equals("") || this.pendingCode.trim().equals(tradeTarget.code.trim())) {
			this.currentRecord.copyFrom(tradeTarget);
			this.updateSelectedItem();
			if (this.pendingRefresh) {
				this.updateMode();
			}
			if (this.lastSide.equals("\u4e70\u5165")) {
				this.sideFlag = 1;
			} else {
				this.sideFlag = 0;
			}
			// refreshView sends an extra message while pendingRefresh is set, so the flag is
			// cleared only after it.
			this.refreshView();
			this.notifyWaiters();
			this.pendingRefresh = false;
		}
	}

	/**
	 * Sends function 204; the reply fills the contract list through handleProductList.
	 */
	public final void queryStatus(final String stockCode) {
		final String[] array = {"session_no", "account", "password", "stock_code", "trade_id"};
		this.funId = 204;
		this.requestBuilder.build(array);
		this.requestBuilder.append(TradeSession.sessionNo);
		this.requestBuilder.append(this.sessionInfo.getAccount());
		this.requestBuilder.append(this.sessionInfo.getPassword());
		this.requestBuilder.append(stockCode);
		this.requestBuilder.append(this.tradeId);
		this.connection.sendPacket(StringUtil.toBytes(this.requestBuilder.getXmlData()), this.funId);
	}

	public final void changePassword(final String oldPassword, final String newPassword) {
		final String[] array = {"session_no", "account", "password", "new_password", "trade_id"};
		this.funId = 202;
		this.requestBuilder.build(array);
		this.requestBuilder.append(TradeSession.sessionNo);
		this.requestBuilder.append(this.sessionInfo.getAccount());
		this.requestBuilder.append(oldPassword);
		this.requestBuilder.append(newPassword);
		this.requestBuilder.append(this.tradeId);
		this.connection.sendPacket(StringUtil.toBytes(this.requestBuilder.getXmlData()), this.funId);
	}

	/**
	 * Sends function 301. orderAmount is price times amount, so "12.5" and "4" give 50.0; either
	 * value that is not a number throws before anything is sent.
	 */
	public final void placeOrder(final String price, final String stockCode, final String amount, final String orderSide, final String openClose) {
		this.orderAmount = Float.parseFloat(price) * Float.parseFloat(amount);
		final String trim = stockCode.trim();
		final String[] array = {"session_no", "account", "password", "stock_code", "entrust_price", "entrust_amount", "entrust_bs", "entrust_prop", "eo_flag", "trade_id"};
		this.funId = 301;
		this.requestBuilder.build(array);
		this.requestBuilder.append(TradeSession.sessionNo);
		this.requestBuilder.append(this.sessionInfo.getAccount());
		this.requestBuilder.append(this.sessionInfo.getPassword());
		this.requestBuilder.append(trim);
		this.requestBuilder.append(price);
		this.requestBuilder.append(amount);
		// Even side codes are sent as "B" and odd ones as "S": "0" gives B and "1" gives S.
		this.requestBuilder.append((Integer.parseInt(orderSide) % 2 == 0) ? "B" : "S");
		this.requestBuilder.append("0");
		this.requestBuilder.append(openClose);
		this.requestBuilder.append(this.tradeId);
		this.connection.sendPacket(StringUtil.toBytes(this.requestBuilder.getXmlData()), this.funId);
	}

	/**
	 * Entry point for every reply: n is the reply's function ID and array its raw bytes. After
	 * handling, a logged-in session restarts the heartbeat timer.
	 */
	public final void onReceive(final short n, final byte[] array) {
		// A forced login shows one success message and clears the flag so it is not shown again.
		if (this.connection.forced) {
			UiMessage.send("\u767b\u5f55\u6210\u529f\uff01");
			this.connection.forced = false;
		}
		Vector parseResponse;
		try {
			// A reply that cannot be split reports the error and returns before the heartbeat is
			// restarted.
			parseResponse = parseResponse(array);
		} catch (Exception ex) {
			UiMessage.send("\u4ea4\u6613\u8bf7\u6c42\u6570\u636e\u8f6c\u6362\u9519\u8bef\uff1a" + ex.toString(), 5);
			return;
		}
		try {
			this.lastReplyRecord.setFields(parseResponse);
		} catch (Exception ex2) {}
		System.out.println("strR--" + parseResponse + "    m_funID==" + n);
		if (parseResponse.size() > 0) {
			int tableType;
			// For a reply to the current request, waits in half-second slices while an activity is
			// finishing, or while a list reply (ID above 500) has no live list screen to paint
			// into.
			while (n == this.funId && (n > 500 && (ListViewTable.currentInstance == null || ListViewTable.currentInstance.isFinishing()) || UiMessage.activity.isFinishing())) {
				this.waitForData();
			}
			if (ListViewTable.currentInstance != null) {
				tableType = ListViewTable.currentInstance.mode;
			} else {
				tableType = -1;
			}
			// errorNo "-64" is checked before any function ID and only shows a message; it does
			// not end the login.
			if (this.responseParser.parse(parseResponse) && this.responseParser.errorNo.equals("-64")) {
				UiMessage.send("\u64cd\u4f5c\u505c\u6b62\u65f6\u95f4\u8d85\u8fc720\u5206\u949f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\uff01", 34852);
			} else if (n == 200 && this.responseParser.parse(parseResponse)) {
				if (this.responseParser.errorNo.equals("-1")) {
					this.onLoginExpired();
				} else {
					UiMessage.send(this.responseParser.errorInfo, 34841);
				}
			} else if (this.funId != -1 && n == this.funId) {
				if (n == 201) {
					try {
						if (this.responseParser.parse(parseResponse)) {
							if (this.responseParser.errorNo.equals("-1")) {
								this.onLoginExpired();
							} else {
								UiMessage.send(this.responseParser.errorInfo, 34840);
							}
						} else {
							try {
								// The session values become static, so every later request of any
								// instance sends them.
								TradeSession.sessionNo = this.responseParser.getValue("session_no", 0);
								TradeSession.branchNo = this.responseParser.getValue("branch_no", 0);
								TradeSession.fundAccount = this.responseParser.getValue("fund_account", 0);
								this.loggedIn = true;
								// A successful login at once asks for account info (function 203),
								// which supplies trade_id.
								this.queryLogin();
							} catch (Exception ex3) {
								UiMessage.send("\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u9519\u8bef\uff1a" + parseResponse + " " + ex3.toString());
								System.out.println("\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u9519\u8bef\uff1a" + parseResponse + " | " + ex3.toString());
							}
							System.out.println("session_no\uff1a" + "***" + "   branch_no:" + TradeSession.branchNo + "   fund_account:" + TradeSession.fundAccount);
							UiMessage.send(34821);
						}
					} catch (Exception ex4) {}
				}
				if (n == 202) {
					try {
						if (this.responseParser.parse(parseResponse)) {
							// errorNo "-1" ends the login except when errorInfo equals the text
							// checked here; that error is only shown.
							if (this.responseParser.errorNo.equals("-1") && !this.responseParser.errorInfo.equals("\u539f\u53e3\u4ee4\u4e0d\u6b63\u786e!")) {
								this.onLoginExpired();
							} else {
								UiMessage.send(this.responseParser.errorInfo, 34841);
							}
						} else {
							UiMessage.send("\u5bc6\u7801\u4fee\u6539\u6210\u529f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\u3002", 34849);
						}
					} catch (Exception ex5) {
						ex5.printStackTrace();
					}
				}
				if (n == 203) {
					this.handleAccountInfo(parseResponse);
				}
				if (n == 204) {
					this.handleProductList(parseResponse);
				}
				if (n == 301) {
					try {
						if (this.responseParser.parse(parseResponse)) {
							if (this.responseParser.errorNo.equals("-1")) {
								this.onLoginExpired();
							} else {
								UiMessage.send(this.responseParser.errorInfo, 34841);
							}
						} else {
							UiMessage.send("\u59d4\u6258\u4ea4\u6613\u6210\u529f\uff01", 34841);
							this.statusValue = 0;
						}
					} catch (Exception ex6) {
						ex6.printStackTrace();
					}
				}
				// Both the 504 list and the 302 cancel result need the table in mode 4.
				if ((n == 302 || n == 504) && tableType == 4) {
					this.handleOrderList(parseResponse, n);
				}
				if (n == 501 && tableType == 2) {
					this.handleEntrustList(parseResponse);
				}
				if (n == 502 && tableType == 3) {
					this.handleDealList(parseResponse);
				}
				if (n == 503 && tableType == 1) {
					this.handlePositionList(parseResponse);
				}
				// Sent after every reply that matched funId, whatever handler ran.
				UiMessage.send(87);
			}
		}
		if (this.loggedIn) {
			final TradeClient connection = this.connection;
			if (AppConfig.heartbeatEnabled) {
				if (connection.heartbeatTimer != null) {
					connection.heartbeatTimer.cancel();
					connection.heartbeatTimer = null;
					connection.heartbeatTask = null;
				}
				connection.heartbeatTimer = new Timer();
				connection.heartbeatTask = new HeartbeatTask(connection);
				// The timer is rebuilt on each reply, so its first run is always 60 seconds after
				// the latest reply, and it repeats every second after that.
				connection.heartbeatTimer.schedule(connection.heartbeatTask, 60000L, 1000L);
			}
		}
	}

	/**
	 * Computes profit for each row of the positions grid (mode 1) from holding entries and writes
	 * it into grid column 6. Does nothing when the positions screen, the entries, the rows or the
	 * grid are missing.
	 */
	public final void updateSurplus(final HoldingEntry[] array) {
		if (ListViewTable.currentInstance == null) {
			Log.d("JMainCanvas", "setSurplusData() ListViewTable.m_ListViewTable NULL");
			return;
		}
		if (ListViewTable.currentInstance.mode != 1) {
			return;
		}
		if (array == null) {
			return;
		}
		if (this.dataRows == null) {
			return;
		}
		if (this.gridTable == null) {
			return;
		}
		// i counts grid rows, which are one ahead of dataRows because grid row 0 is the header.
		for (int i = 1; i < this.dataRows.length + 1; ++i) {
			final String[] array2 = this.dataRows[i - 1];
			if (array2[0] != null && !"".equals(array2[0])) {
				final String trim = array2[0].trim();
				HoldingEntry entry = null;
				if (array != null) {
					entry = null;
					// The loop does not stop at a match, so when several entries share a code the
					// last one is used.
					for (int j = 0, length = array.length; j < length; ++j) {
						if (StringUtil.toStockCode(array[j].contract.code).trim().equals(trim)) {
							entry = new HoldingEntry();
							entry.copyFrom(array[j]);
						}
					}
				}
				if (entry == null) {
					continue;
				}
				final int n = 0;
				int n2;
				try {
					// Quantity is the row's column 2 times the contract unit of the entry's
					// market: "2" with unit 10 gives 20. A failed parse or lookup gives 0 and the
					// row is skipped.
					n2 = Integer.valueOf(array2[2]);
					n2 *= ContractRegistry.getInstance().find(entry.contract.market.marketId).unit;
				} catch (Exception ex) {
					n2 = n;
				}
				if (n2 == 0) {
					continue;
				}
				try {
					if (array == null) {
						continue;
					}
					float n3;
					float n4;
					// For a row with the same side label as selectRow checks, profit is the entry
					// price minus the row's average price in column 4; for the other side the
					// operands swap.
					if ("\u4e70\u5165".equals(array2[1])) {
						n3 = entry.averagePrice;
						n4 = parseFloatOrZero(array2[4]);
					} else {
						n3 = parseFloatOrZero(array2[4]);
						n4 = entry.averagePrice;
					}
					// Example: entry price 3050, average 3000, quantity 20 gives (3050 - 3000) *
					// 20 = 1000. Rows with either price at 0 are skipped.
					final float n5 = (n3 - n4) * n2;
					if (Math.abs(n4) <= 0.0f || Math.abs(n3) <= 0.0f || n2 == 0) {
						continue;
					}
					// Shown with no decimals; the color depends on whether the profit is positive,
					// negative or zero.
					this.gridTable.cells[i][6].view.setText(StringUtil.formatFloat(n5, 0));
					if (n5 > 0.0f) {
						this.gridTable.cells[i][6].view.setTextColor(-65536);
					} else if (n5 < 0.0f) {
						this.gridTable.cells[i][6].view.setTextColor(-16711936);
					} else {
						this.gridTable.cells[i][6].view.setTextColor(-7);
					}
				} catch (Exception ex2) {
					ex2.printStackTrace();
				}
			}
		}
		UiMessage.send(54);
	}

	/**
	 * A null argument reuses the last arguments for a new login. The password is encoded before it
	 * is stored in sessionInfo, and the connection is dropped before the servers change.
	 */
	public final void login(String[] lastLoginArgs) {
		if (lastLoginArgs == null) {
			lastLoginArgs = this.lastLoginArgs;
		} else {
			this.lastLoginArgs = lastLoginArgs;
		}
		final String encode = Encoder.encode(lastLoginArgs[1]);
		this.sessionInfo.setAccount(lastLoginArgs[0]);
		this.sessionInfo.setPassword(encode);
		AppConfig.serverHost = lastLoginArgs[4];
		AppConfig.serverPort = lastLoginArgs[5];
		this.connection.disconnect();
		this.connection.setServers(AppConfig.serverHost, AppConfig.serverPort);
		this.connection.login(lastLoginArgs[0], encode);
	}

	/**
	 * Sends function 203 with the session, account and password; the reply goes to
	 * handleAccountInfo.
	 */
	public final void queryLogin() {
		final String[] array = {"session_no", "account", "password"};
		this.funId = 203;
		this.requestBuilder.build(array);
		this.requestBuilder.append(TradeSession.sessionNo);
		this.requestBuilder.append(this.sessionInfo.getAccount());
		this.requestBuilder.append(this.sessionInfo.getPassword());
		this.connection.sendPacket(StringUtil.toBytes(this.requestBuilder.getXmlData()), this.funId);
	}

	/**
	 * Lays out a grid for rowCount data rows plus one header row, using the screen's row count
	 * when rowCount is 0. Does nothing while columnHeaders is null, so the headers must be set
	 * first.
	 */
	public final void buildGrid(int rowCount) {
		if (this.columnHeaders == null) {
			return;
		}
		this.scrollOffset = 0;
		if (rowCount == 0) {
			rowCount = ScreenMetrics.rowCount;
		}
		this.columnWidths = new int[this.columnHeaders.length];
		final int lookupValue = ScreenMetrics.textWidth("\u4e0a\u671f\u6240\u591c\u76d8");
		// Visible columns are the screen width divided by the width of a fixed sample string,
		// minus one, capped at the number of headers.
		final int i = ScreenMetrics.screenWidth / lookupValue - 1;
		final int n = (i > this.columnHeaders.length) ? this.columnHeaders.length : i;
		// Each visible column gets an equal share, and column 0 also takes the remainder: width
		// 723 over 5 columns gives 144 each and 147 for column 0.
		this.rowWidth = (ScreenMetrics.screenWidth - this.leftMargin) / n;
		this.firstCellWidth = this.rowWidth + (ScreenMetrics.screenWidth - this.leftMargin - this.rowWidth * n);
		for (int length = this.columnHeaders.length, j = 1; j < length; ++j) {
			this.columnWidths[j] = this.rowWidth;
		}
		this.columnWidths[0] = this.firstCellWidth;
		this.headerRows = rowCount + 1;
		// Row height follows the screen's row count, not rowCount, so rows keep the same height
		// however many there are.
		this.rowHeight = (ScreenMetrics.contentHeight - ScreenMetrics.topMargin) / (ScreenMetrics.rowCount + 1);
		this.gridRows = this.headerRows;
		this.gridTable = new GridTable(this.gridRows, this.columnHeaders.length, this.columnWidths, this.rowHeight, this.columnWidths[0], this.rowHeight, ScreenMetrics.screenWidth - this.leftMargin, ScreenMetrics.contentHeight - ScreenMetrics.topMargin - ScreenMetrics.bottomMargin, ScreenMetrics.screenWidth, ScreenMetrics.contentHeight, this.leftMargin, ScreenMetrics.itemSize, n);
		for (int columnCount = this.columnHeaders.length, k = 0; k < columnCount; ++k) {
			this.gridTable.cells[0][k].view.setTextColor(-16711681);
			this.gridTable.cells[0][k].view.setText(this.columnHeaders[k]);
			// Column 1 gets a leading "<" and the last column a trailing ">" on top of the plain
			// title.
			if (k == 1) {
				this.gridTable.cells[0][k].view.setText("<" + this.columnHeaders[k]);
			}
			final int n2 = columnCount - 1;
			final int l = k;
			if (l == n2) {
				this.gridTable.cells[0][l].view.setText(this.columnHeaders[k] + ">");
			}
		}
		this.gridTable.cells[0][0].view.setStyle(GridStyle.defaultStyle);
		this.gridDirty = false;
	}

	/**
	 * Takes a new target record without the code filter of onRecordUpdate, then updates, refreshes
	 * and releases waiters in the same order.
	 */
	public final void updateRecord(final TradeTarget tradeTarget) {
		this.currentRecord.copyFrom(tradeTarget);
		this.updateSelectedItem();
		if (this.pendingRefresh) {
			this.updateMode();
		}
		this.refreshView();
		this.notifyWaiters();
		this.pendingRefresh = false;
	}

	/**
	 * Sends function 201 with account s and password s2, resetting the session numbers first. The
	 * settings saved afterwards come from lastLoginArgs, so login by array must have run before.
	 */
	public final void login(final String s, final String s2) {
		TradeSession.sessionNo = "0";
		TradeSession.branchNo = "0";
		// The account stands in for tradeId until the account-info reply supplies trade_id.
		this.tradeId = s;
		final String[] array = {"account", "password"};
		this.funId = 201;
		this.requestBuilder.build(array);
		this.requestBuilder.append(s);
		this.requestBuilder.append(s2);
		this.connection.sendPacket(StringUtil.toBytes(this.requestBuilder.getXmlData()), this.funId);
		if (s2 != null) {
			AppConfig.getInstance().tradeAccountStore.tradeLoginId = this.lastLoginArgs[0];
			AppConfig.getInstance().tradeAccountStore.tradeLoginPw = this.lastLoginArgs[1];
			AppConfig.getInstance().tradeSettings.saveTrade = Integer.parseInt(this.lastLoginArgs[2]);
			AppConfig.getInstance().tradeSettings.conTrade = Integer.parseInt(this.lastLoginArgs[3]);
			AppConfig.getInstance().tradeSettings.save();
		}
	}

	/**
	 * Sends function 501 for the entrust list after setting the nine display titles and a fresh
	 * grid; the reply is painted only while the list screen is in mode 2.
	 */
	public final void queryEntrust() {
		this.clearTable();
		this.columnHeaders = new String[] { "\u59d4\u6258\u53f7", "\u65f6\u95f4 ", "\u5546\u54c1\u7801", "\u4e70/\u5356", "\u8f6c/\u8ba2", "\u4ef7\u683c", "\u6570\u91cf", "\u72b6\u6001", "\u5e73\u4ed3\u7c7b\u578b" };
		this.buildGrid(0);
		// Only this query asks for a config refresh.
		AppConfig.needRefresh = true;
		final String[] array = {"session_no", "account", "password", "query_direction", "start_num", "request_num", "query_mode", "trade_id"};
		this.funId = 501;
		this.requestBuilder.build(array);
		this.requestBuilder.append(TradeSession.sessionNo);
		this.requestBuilder.append(this.sessionInfo.getAccount());
		this.requestBuilder.append(this.sessionInfo.getPassword());
		this.requestBuilder.append("0");
		this.requestBuilder.append("0");
		this.requestBuilder.append(String.valueOf(0));
		this.requestBuilder.append("0");
		this.requestBuilder.append(this.tradeId);
		this.connection.sendPacket(StringUtil.toBytes(this.requestBuilder.getXmlData()), this.funId);
	}

	/**
	 * Paints dataRows into the grid for layout n: 1 positions, 2 entrusts, 3 deals, 4 cancellable
	 * orders. Layout 0 or no rows only releases waiters, marks the grid dirty and sends the
	 * empty-view messages.
	 */
	public final void renderRows(final int n) {
		if (n == 0 || this.dataRows == null) {
			this.notifyWaiters();
			this.gridDirty = true;
			UiMessage.send(87);
			UiMessage.send(6);
			return;
		}
		if (this.gridTable == null) {
			this.buildGrid(0);
		}
		switch (n) {
		case 1: {
			int length = 0;
			if (this.dataRows != null) {
				length = this.dataRows.length;
			}
			// The grid is rebuilt when it has more data rows than needed or fewer: a grid of 11
			// rows (10 data rows) showing 3 rows is rebuilt with 4 rows.
			if (length < this.gridRows - 1 || this.gridTable.getRowCount() - 1 < length) {
				this.buildGrid(length);
			}
			this.displayedRows = length;
			for (int i = 1; i < length + 1; ++i) {
				final String[] array = this.dataRows[i - 1];
				for (int length2 = array.length, j = 0; j < length2; ++j) {
					this.gridTable.cells[i][j].view.setBackgroundColor(-16777216);
					// Every cell is first set to the default background, then the selected row's
					// cell in the same column is highlighted, so only the selected row stands out.
					this.gridTable.cells[this.selectedRow][j].view.setBackgroundColor(-12500671);
					this.gridTable.cells[i][j].view.setTextColor(-7);
					switch (j) {
					case 0: {
						this.gridTable.cells[i][j].view.setText(array[j]);
						this.gridTable.cells[i][j].view.setStyle(GridStyle.defaultStyle);
						break;
					}
					// The side column gets one text color for the side label checked in selectRow
					// and another for every other value.
					case 1: {
						if (array[j].equals("\u4e70\u5165")) {
							this.gridTable.cells[i][j].view.setTextColor(-65536);
						} else {
							this.gridTable.cells[i][j].view.setTextColor(-16711936);
						}
						this.gridTable.cells[i][j].view.setText(array[j]);
						break;
					}
					case 2: {
						this.gridTable.cells[i][j].view.setText(array[j]);
						break;
					}
					case 3: {
						this.gridTable.cells[i][j].view.setText(array[j]);
						break;
					}
					case 4: {
						this.gridTable.cells[i][j].view.setText(array[j]);
						break;
					}
					case 5: {
						this.gridTable.cells[i][j].view.setText(array[j]);
						break;
					}
					}
				}
			}
			break;
		}
		case 2: {
			int length3 = 0;
			if (this.dataRows != null) {
				length3 = this.dataRows.length;
			}
			if (length3 < this.gridRows - 1 || this.gridTable.getRowCount() - 1 < length3) {
				this.buildGrid(length3);
			}
			this.displayedRows = length3;
			for (int k = 1; k < length3 + 1; ++k) {
				final String[] array2 = this.dataRows[k - 1];
				for (int length4 = array2.length, l = 0; l < length4; ++l) {
					this.gridTable.cells[k][l].view.setBackgroundColor(-16777216);
					this.gridTable.cells[this.selectedRow][l].view.setBackgroundColor(-12500671);
					this.gridTable.cells[k][l].view.setTextColor(-7);
					switch (l) {
					case 0: {
						this.gridTable.cells[k][l].view.setText(array2[l]);
						this.gridTable.cells[k][l].view.setStyle(GridStyle.defaultStyle);
						break;
					}
					case 1: {
						this.gridTable.cells[k][l].view.setText(array2[l]);
						break;
					}
					case 2: {
						this.gridTable.cells[k][l].view.setText(array2[l]);
						break;
					}
					case 3: {
						if (array2[l].equals("\u4e70\u5165")) {
							this.gridTable.cells[k][l].view.setTextColor(-65536);
						} else {
							this.gridTable.cells[k][l].view.setTextColor(-16711936);
						}
						this.gridTable.cells[k][l].view.setText(array2[l]);
						break;
					}
					case 4: {
						this.gridTable.cells[k][l].view.setText(array2[l]);
						break;
					}
					case 5: {
						this.gridTable.cells[k][l].view.setText(array2[l]);
						break;
					}
					case 6: {
						this.gridTable.cells[k][l].view.setText(array2[l]);
						break;
					}
					case 7: {
						this.gridTable.cells[k][l].view.setText(array2[l]);
						break;
					}
					case 8: {
						this.gridTable.cells[k][l].view.setText(array2[l]);
						break;
					}
					}
				}
			}
			break;
		}
		case 3: {
			int length5 = 0;
			if (this.dataRows != null) {
				length5 = this.dataRows.length;
			}
			if (length5 < this.gridRows - 1 || this.gridTable.getRowCount() - 1 < length5) {
				this.buildGrid(length5);
			}
			this.displayedRows = length5;
			for (int n2 = 1; n2 < length5 + 1; ++n2) {
				final String[] array3 = this.dataRows[n2 - 1];
				for (int length6 = array3.length, n3 = 0; n3 < length6; ++n3) {
					this.gridTable.cells[n2][n3].view.setBackgroundColor(-16777216);
					this.gridTable.cells[this.selectedRow][n3].view.setBackgroundColor(-12500671);
					this.gridTable.cells[n2][n3].view.setTextColor(-7);
					switch (n3) {
					case 0: {
						this.gridTable.cells[n2][n3].view.setText(array3[n3]);
						this.gridTable.cells[n2][n3].view.setStyle(GridStyle.defaultStyle);
						break;
					}
					case 1: {
						this.gridTable.cells[n2][n3].view.setText(array3[n3]);
						break;
					}
					case 2: {
						this.gridTable.cells[n2][n3].view.setText(array3[n3]);
						break;
					}
					case 3: {
						this.gridTable.cells[n2][n3].view.setText(array3[n3]);
						break;
					}
					case 4: {
						if (array3[n3].equals("\u4e70\u5165")) {
							this.gridTable.cells[n2][n3].view.setTextColor(-65536);
						} else {
							this.gridTable.cells[n2][n3].view.setTextColor(-16711936);
						}
						this.gridTable.cells[n2][n3].view.setText(array3[n3]);
						break;
					}
					case 5: {
						this.gridTable.cells[n2][n3].view.setText(array3[n3]);
						break;
					}
					case 6: {
						this.gridTable.cells[n2][n3].view.setText(array3[n3]);
						break;
					}
					case 7: {
						this.gridTable.cells[n2][n3].view.setText(array3[n3]);
						break;
					}
					case 8: {
						this.gridTable.cells[n2][n3].view.setText(array3[n3]);
						break;
					}
					}
				}
			}
			break;
		}
		case 4: {
			int length7 = 0;
			if (this.dataRows != null) {
				length7 = this.dataRows.length;
			}
			if (length7 < this.gridRows - 1 || this.gridTable.getRowCount() - 1 < length7) {
				this.buildGrid(length7);
			}
			this.displayedRows = length7;
			// This loop also stops at the last grid row, so rows beyond the grid are not painted.
			for (int n4 = 1; n4 < length7 + 1 && this.gridTable.cells.length > n4; ++n4) {
				final String[] array4 = this.dataRows[n4 - 1];
				for (int length8 = array4.length, n5 = 0; n5 < length8; ++n5) {
					this.gridTable.cells[n4][n5].view.setBackgroundColor(-16777216);
					this.gridTable.cells[this.selectedRow][n5].view.setBackgroundColor(-12500671);
					this.gridTable.cells[n4][n5].view.setTextColor(-7);
					switch (n5) {
					case 0: {
						this.gridTable.cells[n4][n5].view.setText(array4[n5]);
						this.gridTable.cells[n4][n5].view.setCheckable(true);
						this.gridTable.cells[n4][n5].view.setChecked(false);
						// The check box state is restored from the list screen by grid row index;
						// rows beyond its stored states stay unchecked.
						if (ListViewTable.currentInstance != null && ListViewTable.currentInstance.getCheckStates() != null && ListViewTable.currentInstance.getCheckStates().size() != 0) {
							if (n4 >= ListViewTable.currentInstance.getCheckStates().size()) {
								this.gridTable.cells[n4][n5].view.setChecked(false);
							} else {
								this.gridTable.cells[n4][n5].view.setChecked(((Boolean) ListViewTable.currentInstance.getCheckStates().get(n4)).booleanValue());
							}
						}
						this.gridTable.cells[n4][n5].view.setStyle(GridStyle.defaultStyle);
						break;
					}
					case 1: {
						this.gridTable.cells[n4][n5].view.setText(array4[n5]);
						break;
					}
					case 2: {
						this.gridTable.cells[n4][n5].view.setText(array4[n5]);
						break;
					}
					case 3: {
						if (array4[n5].equals("\u4e70\u5165")) {
							this.gridTable.cells[n4][n5].view.setTextColor(-65536);
						} else {
							this.gridTable.cells[n4][n5].view.setTextColor(-16711936);
						}
						this.gridTable.cells[n4][n5].view.setText(array4[n5]);
						break;
					}
					case 4: {
						this.gridTable.cells[n4][n5].view.setText(array4[n5]);
						break;
					}
					case 5: {
						this.gridTable.cells[n4][n5].view.setText(array4[n5]);
						break;
					}
					case 6: {
						this.gridTable.cells[n4][n5].view.setText(array4[n5]);
						break;
					}
					case 7: {
						this.gridTable.cells[n4][n5].view.setText(array4[n5]);
						break;
					}
					case 8: {
						this.gridTable.cells[n4][n5].view.setText(array4[n5]);
						break;
					}
					}
				}
			}
			break;
		}
		}
		// Marks the grid for redraw and asks the screen to update.
		this.gridDirty = true;
		UiMessage.send(6);
	}

	/**
	 * Sets the target for a new order and sets pendingCode to its code, so later quotes for other
	 * codes are ignored; pendingRefresh is cleared, so no quote will run updateMode.
	 */
	public final void setRecord(final TradeTarget tradeTarget) {
		this.currentRecord.copyFrom(tradeTarget);
		this.pendingCode = tradeTarget.code;
		this.statusValue = 0;
		this.pendingRefresh = false;
	}

	/**
	 * Sends function 502 for the deal list after setting its nine display titles; the reply is
	 * painted only while the screen is in mode 3.
	 */
	public final void queryDeals() {
		this.clearTable();
		this.columnHeaders = new String[] { "\u6210\u4ea4\u53f7", "\u65f6\u95f4 ", "\u4ea4\u6613\u7801", "\u5546\u54c1\u7801", "\u4e70/\u5356", "\u8f6c/\u8ba2", "\u4ef7\u683c", "\u6570\u91cf", "\u5e73\u4ed3\u7c7b\u578b" };
		this.buildGrid(0);
		final String[] array = {"session_no", "account", "password", "trade_id"};
		this.funId = 502;
		this.requestBuilder.build(array);
		this.requestBuilder.append(TradeSession.sessionNo);
		this.requestBuilder.append(this.sessionInfo.getAccount());
		this.requestBuilder.append(this.sessionInfo.getPassword());
		this.requestBuilder.append(this.tradeId);
		this.connection.sendPacket(StringUtil.toBytes(this.requestBuilder.getXmlData()), this.funId);
	}

	/**
	 * Sends function 503 for positions; the seventh title is for the profit column that
	 * updateSurplus fills.
	 */
	public final void queryPositions() {
		this.clearTable();
		this.columnHeaders = new String[] { "\u5546\u54c1\u7801", "\u4e70/\u5356", "\u6570\u91cf ", "\u53ef\u7528", "\u5747\u4ef7", "\u5e73\u4ed3\u7c7b\u578b", "\u76c8\u4e8f" };
		this.buildGrid(0);
		final String[] array = {"session_no", "account", "password", "query_direction", "start_num", "request_num", "query_mode", "trade_id"};
		this.funId = 503;
		this.requestBuilder.build(array);
		this.requestBuilder.append(TradeSession.sessionNo);
		this.requestBuilder.append(this.sessionInfo.getAccount());
		this.requestBuilder.append(this.sessionInfo.getPassword());
		this.requestBuilder.append("0");
		this.requestBuilder.append("0");
		this.requestBuilder.append("0");
		this.requestBuilder.append("0");
		this.requestBuilder.append(this.tradeId);
		this.connection.sendPacket(StringUtil.toBytes(this.requestBuilder.getXmlData()), this.funId);
	}

	/**
	 * Sends function 504 for today's cancellable orders; the reply goes to handleOrderList while
	 * the screen is in mode 4.
	 */
	public final void queryTodayEntrust() {
		this.clearTable();
		this.columnHeaders = new String[] { "\u59d4\u6258\u53f7", "\u65f6\u95f4 ", "\u5546\u54c1\u7801", "\u4e70/\u5356", "\u8f6c/\u8ba2", "\u4ef7\u683c", "\u6570\u91cf", "\u72b6\u6001", "\u5e73\u4ed3\u7c7b\u578b" };
		this.buildGrid(0);
		final String[] array = {"session_no", "account", "password", "query_direction", "start_num", "request_num", "query_mode", "trade_id"};
		this.funId = 504;
		this.requestBuilder.build(array);
		this.requestBuilder.append(TradeSession.sessionNo);
		this.requestBuilder.append(this.sessionInfo.getAccount());
		this.requestBuilder.append(this.sessionInfo.getPassword());
		this.requestBuilder.append("0");
		this.requestBuilder.append("0");
		this.requestBuilder.append("0");
		this.requestBuilder.append("0");
		this.requestBuilder.append(this.tradeId);
		this.connection.sendPacket(StringUtil.toBytes(this.requestBuilder.getXmlData()), this.funId);
	}

	/**
	 * Sends function 302 for the order at the head of pendingQueue without removing it; the reply
	 * in handleOrderList removes it and sends the next one. An empty queue sends nothing.
	 */
	public final void cancelNext() {
		if (this.pendingQueue.size() > 0) {
			// The queue holds row indices as strings into rowsData, the raw fields sorted like the
			// grid.
			final String[] array = this.rowsData[Integer.parseInt((String) this.pendingQueue.elementAt(0))];
			final String[] array2 = {"session_no", "account", "password", "entrust_no", "trade_id"};
			this.funId = 302;
			this.requestBuilder.build(array2);
			this.requestBuilder.append(TradeSession.sessionNo);
			this.requestBuilder.append(this.sessionInfo.getAccount());
			this.requestBuilder.append(this.sessionInfo.getPassword());
			this.requestBuilder.append(array[0]);
			this.requestBuilder.append(this.tradeId);
			this.connection.sendPacket(StringUtil.toBytes(this.requestBuilder.getXmlData()), this.funId);
		}
	}

	/**
	 * Sends message 559108 only while a quote update from selectRow is pending, always sends
	 * 34818, then runs updateSelectedItem again.
	 */
	public final void refreshView() {
		if (this.pendingRefresh) {
			UiMessage.send(559108);
		}
		UiMessage.send(34818);
		this.updateSelectedItem();
	}

	/**
	 * Clears the order-entry state without touching the target record.
	 */
	public final void clearState() {
		this.statusValue = 0;
		this.sideFlag = 0;
		this.lastCode = "";
	}

	/**
	 * After this, buildGrid does nothing until new headers are set, which each query method does
	 * right after.
	 */
	public final void clearTable() {
		this.columnHeaders = null;
		this.dataRows = null;
		this.rowsData = null;
	}

	/**
	 * Wakes every thread blocked in waitForData, including those in onReceive's wait loop.
	 */
	public final void notifyWaiters() {
		synchronized (this.lock) {
			this.lock.notifyAll();
		}
	}

	/**
	 * Sends function 200 with only the session and account; an error reply is handled in onReceive
	 * before the function dispatch.
	 */
	public final void queryAccount() {
		if (this.connection != null) {
			final String[] array = {"session_no", "account"};
			this.funId = 200;
			this.requestBuilder.build(array);
			this.requestBuilder.append(TradeSession.sessionNo);
			this.requestBuilder.append(this.sessionInfo.getAccount());
			this.connection.sendPacket(StringUtil.toBytes(this.requestBuilder.getXmlData()), this.funId);
		}
	}

	/**
	 * Clears the enabled, loggedIn and closed flags together.
	 */
	public final void resetFlags() {
		this.enabled = false;
		this.loggedIn = false;
		this.closed = false;
	}

	public final GridTable getGrid() {
		return this.gridTable;
	}
}
