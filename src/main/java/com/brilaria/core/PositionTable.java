/*
 * Keeps the trade records of the selected contract and draws the newest of them into a GridTable,
 * one row per record with the newest first. A type-151 packet replaces the whole set, keeping only
 * records inside the trading window that setContract computes, then rebuilds and fills the table
 * and sets ready. A type-251 packet, accepted only once ready is set, appends matching records to
 * a bounded buffer through appendRecords. refresh recomputes the window and empties the table when
 * a new session has begun after the newest record. The mode field picks a five-column or a
 * three-column layout.
 */
package com.brilaria.core;

import android.graphics.Color;
import android.graphics.Paint;

import com.logging.ErrorLog;
import com.brilaria.GridTable;
import com.brilaria.core.calc.ContractMath;
import com.brilaria.plan.model.BodyBlock;
import com.brilaria.plan.model.CompositeRecord;
import com.brilaria.plan.model.Constants;
import com.brilaria.plan.model.Contract;
import com.brilaria.plan.model.ContractRegistry;
import com.brilaria.plan.model.DayInfo;
import com.brilaria.plan.model.HoldingEntry;
import com.brilaria.plan.model.PacketHeader;
import com.brilaria.plan.model.PlanAdjuster;
import com.brilaria.core.model.TradeClock;
import com.brilaria.plan.model.Vector2Record;
import com.common.DateTime;
import com.common.GridStyle;
import com.common.StringUtil;
import com.zenretor.appview.ScreenMetrics;
import com.zenretor.appview.UiMessage;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class PositionTable {

	public GridTable getTable() {
		return table;
	}

	/**
	 * Time of the newest kept record. It is static, so every PositionTable shares it, and refresh
	 * uses it to tell whether the data predate the current window.
	 */
	private static int lastStamp = 0;

	private GridTable table;
	private int[] columnWidths; // 表格分栏宽度

	private TradeSession owner = null;
	private BodyBlock[] records = null;

	/**
	 * Copy of the owner's current item, taken on each type-151 packet; appendRecords, fillTable
	 * and refresh all read its contract.
	 */
	private HoldingEntry pending = null;
	public Contract contract;

	/**
	 * Scale passed to StringUtil.formatPrice, taken from the Vector2Record of the latest type-151
	 * packet.
	 */
	private float ratio = 0;
	/**
	 * 1 selects the five-column layout and any other value the three-column one; onPacket sets it
	 * from contract.type.
	 */
	private int mode = 1;
	public boolean ready = false;
	private int digits = 0; // 商品小数点后位数

	/**
	 * Number of records held, capped at ScreenMetrics.columnCount + 1 by appendRecords; fillTable
	 * draws nothing while it is zero.
	 */
	private int count = 0;
	/**
	 * Date value of the window close, recomputed on each type-151 packet and on each refresh that
	 * gets past its null checks.
	 */
	public int checksum = 0;
	public DayInfo window = null; // 交易窗口

	/**
	 * Date value of the window close from the latest completed setContract call.
	 */
	private int hash = 0;

	public PositionTable(TradeSession own) {
		owner = own;
		table = null;
		records = null;
		pending = null;
		ratio = 0;
		mode = 1;
		digits = 0;
		count = 0;

		ready = false;

		checksum = 0;
		window = null;

		hash = 0;
	}

	/**
	 * Reads (head.length - 15) / (codeLength + 21) header and body pairs. Each body whose header
	 * matches pending's market is added to records, and the table is redrawn and message 6 posted
	 * after every match. Pairs that do not match are still read, so the stream stays aligned.
	 * Returns false, reading nothing, when not even one whole record fits.
	 */
	private boolean appendRecords(DataInputStream in, PacketHeader head) {
		int rqRecordSize = Constants.codeLength + 2 + 19;
		int count = 0;

		BodyBlock[] data;
		int length = 0;

		count = (head.length - 15) / rqRecordSize;
		if (count <= 0)
			return false;

		CompositeRecord tmp = new CompositeRecord();
		for (int i = 0; i < count; i++) {
			tmp.header.read(in);
			tmp.body.read(in);

			if (this.records != null) {
				length = this.records.length;
			} else {
				length = 0;
			}

			if (pending.contract.market.matches(tmp.header)) {
				// A full buffer works as a sliding window: entries shift one slot left, dropping
				// the oldest, and the new body overwrites the last slot. For example, with
				// capacity 4, [a,b,c,d] plus e becomes [b,c,d,e].
				if (length >= ScreenMetrics.columnCount + 1) {
					for (int j = 0; j < length - 1; j++)
						this.records[j].copyFrom(this.records[j + 1]);

					this.records[length - 1].copyFrom(tmp.body);

				} else if (length < ScreenMetrics.columnCount + 1) {
					// Below capacity the array grows by one with the new body at the end, and a
					// null buffer becomes a one-element array.
					data = new BodyBlock[1];
					data[0] = new BodyBlock();
					data[0].copyFrom(tmp.body);

					BodyBlock[] grown;
					if (this.records != null) {
						grown = new BodyBlock[this.records.length + 1];
						System.arraycopy(this.records, 0, grown, 0,
								this.records.length);
					} else {
						grown = new BodyBlock[1];
					}
					// 新记录放在末尾
					System.arraycopy(data, 0, grown, grown.length - 1, 1);

					this.records = grown;
					data = null;
				}

				this.count++;
				if (this.count > ScreenMetrics.columnCount + 1)
					this.count = ScreenMetrics.columnCount + 1;

				fillTable(this.records);
				UiMessage.post(6);
			}
		}

		return true;
	}

	/**
	 * Drops every cell reference and then the table itself, so buildTable must run before anything
	 * is drawn again.
	 */
	private void clearTable() {
		if (table != null) {
			if (table.cells != null) {
				for (int i = 0; i < table.cells.length; i++) {
					if (table.cells[i] != null) {
						for (int j = 0; j < table.cells[i].length; j++)
							table.cells[i][j] = null;
					}
				}
			}

			table = null;
		}
	}

	/**
	 * Creates a header row plus ScreenMetrics.rowCount data rows and splits the screen width
	 * evenly between the columns. Integer division drops the remainder, so a width of 1000 over 3
	 * columns gives 333 pixels each. Always returns true.
	 */
	private boolean buildTable() {
		String[] columnNames; // 栏目名称

		if (mode == 1) {
			columnNames = new String[] { "时间", "价格", "现手", "仓差", "性质" };

			int columnWidth = ScreenMetrics.screenWidth
					/ columnNames.length;

			columnWidths = new int[] { columnWidth, columnWidth, columnWidth,
					columnWidth, columnWidth };

		} else {
			columnNames = new String[] { "时间", "价格", "现手" };

			int columnWidth = ScreenMetrics.screenWidth
					/ columnNames.length;

			columnWidths = new int[] { columnWidth, columnWidth, columnWidth };
		}

		int numColumnsCount = columnNames.length;
		int numRowsCount = ScreenMetrics.rowCount + 1;
		// Every row, the header included, gets an equal share of the content height below the top
		// margin.
		int cellHeight = ((ScreenMetrics.contentHeight - ScreenMetrics.topMargin) / numRowsCount);

		// 创建表格
		table = new GridTable(ScreenMetrics.rowCount + 1, numColumnsCount,
				columnWidths, cellHeight, columnWidths[0], cellHeight,
				ScreenMetrics.screenWidth + 0, ScreenMetrics.contentHeight
						- ScreenMetrics.topMargin, ScreenMetrics.screenWidth,
				ScreenMetrics.contentHeight, 0, ScreenMetrics.itemSize,
				columnNames.length);

		table.setSelectable(false);

		for (int i = 0; i < numColumnsCount; i++) {
			table.cells[0][i].view.setText(columnNames[i]);
			table.cells[0][i].view.setTextColor(Color.CYAN);
		}

		GridStyle style = new GridStyle(null, ScreenMetrics.itemSize);
		table.cells[0][0].view.setFont(GridStyle.font);

		return true;
	}

	public final void clearRecords() {
		records = null;
	}

	/**
	 * Creates pending on first use and reuses it as the copyFrom target after that.
	 */
	public final void addPending(HoldingEntry obj) {
		if (pending == null)
			pending = new HoldingEntry();
		pending.copyFrom(obj);
	}

	/**
	 * Copies the registry contract for lmtask's market and computes the trading window for the
	 * current time and lmtask's period type. For period type 1, the owner's bundle at
	 * lmtask.tableIndex may supply a rule for the window's session type, and the window is then
	 * recomputed with the adjusted contract. A null lmtask, or a non-negative marketid that
	 * differs from the registry contract's id, returns early and leaves window, hash and contract
	 * unchanged.
	 */
	public final void setContract(HoldingEntry lmtask, short marketid) {
		if (lmtask == null)
			return;

		Contract obj = ContractRegistry.getInstance().find(lmtask.contract.market.marketId);
		Contract tmp = new Contract();

		tmp.copyFrom(obj);
		if (marketid >= 0 && marketid != tmp.marketId)
			return;

		short dateid = lmtask.periodType;
		int clientid = lmtask.tableIndex;

		window = ContractMath.dayInfoOf(TradeClock.now, tmp, dateid);
		if (dateid == 1) {
			int version = window.sessionType;
			PlanAdjuster expt = owner.findBundle(clientid);
			if (expt != null) {
				tmp.applyRule(expt.ruleFor(version));

				window = ContractMath.dayInfoOf(TradeClock.now, tmp,
						dateid);
			}
		}

		DateTime lmstartTime = new DateTime();
		ContractMath.toDateTime(window.close, lmstartTime);
		hash = lmstartTime.value();

		contract = null;
		contract = new Contract();
		contract.copyFrom(tmp);
	}

	/**
	 * Works under this object's monitor, the same one reset holds, and ignores packet types other
	 * than 151 and 251. The finally block closes in on every path, so callers must not read it
	 * afterwards. An exception posts message 87, is logged and still returns true. Only a type-251
	 * packet that arrives before ready is set returns false.
	 */
	public final boolean onPacket(DataInputStream in, PacketHeader head) {
		try {	
			synchronized (this) {
				if (head.command.type == 151) {
					int bodySize = 0;

					if (pending == null)
						pending = new HoldingEntry();

					pending.copyFrom(owner.currentItem);
					// Sets the contract and the window before the layout switch below reads the
					// contract and the filter reads window.begin and window.end.
					if (pending != null)
						setContract(pending, pending.contract.market.marketId);

					// Contract type 0 gets the five-column layout and every other type gets three
					// columns.
					if (contract != null) {
						switch (contract.type) {
						case 0:
							mode = 1;
							break;

						default:
							mode = 0;
							break;
						}
					}

					digits = contract.digits;

					Vector2Record data = new Vector2Record();
					data.read(in);

					// The body is head.length less 15 and less codeLength + 15, cut into 19-byte
					// records with any remainder ignored. For example, codeLength 6 and
					// head.length 225 give 225 - 15 - 21 = 189 bytes, which is 9 records.
					bodySize = head.length - 15
							- (short) (Constants.codeLength + 2 + 13);

					int count = 0;
					count = bodySize / 19;

					DateTime lmstartTime = new DateTime();
					if (window != null)
						ContractMath.toDateTime(window.close, lmstartTime);
					checksum = lmstartTime.value();

					if (count > 0) {
						records = new BodyBlock[count];

						for (int i = 0; i < count; i++) {
							records[i] = new BodyBlock();
							records[i].read(in);
						}

						// Provisional value. The last record kept by the window filter replaces
						// it, and if the filter keeps none it stays the first raw record's time.
						lastStamp = records[0].time;

						BodyBlock[] backup = null;
						backup = records;

						BodyBlock[] data2 = null;
						if (backup != null) {
							Vector<BodyBlock> data1 = new Vector<BodyBlock>();

							// This local shadows the field, which still holds the unfiltered
							// records until the assignment after this block.
							BodyBlock[] records = backup;
							int count1 = records.length;
							DateTime tmp = new DateTime();
							DateTime dtTmp = new DateTime();
							long startTime = window.begin;
							long endTime = window.close;
							// Keeps only records whose timestamp lies between window.begin and
							// window.close, both ends included, and copies each one kept.
							for (int i = 0; i < records.length; i++) {
								// 1、初始化交易日
								tmp.set(records[i].time);

								// 2、初始化交易时间戳
								long stamp = ContractMath.toTimestamp(tmp);

								// 3、判断是否符合交易时间段
								if (stamp < startTime || stamp > endTime)
									continue;

								BodyBlock t = new BodyBlock();

								t.copyFrom(records[i]);

								data1.add(t);

								t = null;
							}

							// 保存选定的数据
							count1 = data1.size();

							if (count1 > 0) {
								data2 = new BodyBlock[count1];
							}

							for (int k = 0; k < count1; k++) {
								data2[k] = new BodyBlock();
								data2[k].copyFrom(data1.get(k));
							}
						}

						// When no record falls inside the window, the field becomes null and count
						// becomes 0, so fillTable below returns false and the new table shows only
						// its header.
						records = data2;

						int m = 0;
						if (records == null) {
							m = 0;
						} else {
							m = records.length;
						}
						if (m > 0) {
							lastStamp = records[m - 1].time;
						}

						this.count = m;

						// Five-column mode prefers data.y and three-column mode prefers data.x;
						// each falls back to the other when it is zero.
						if (mode == 1) {
							ratio = data.y;

							if (ratio == 0)
								ratio = data.x;
						} else {
							ratio = data.x;
							if (ratio == 0)
								ratio = data.y;
						}
					} else {
						records = null;
						this.count = 0;
						UiMessage.show("当前没有数据！");
					}

					// The table is rebuilt every time because the mode, and with it the column
					// count, may have changed along with the contract.
					clearTable();
					buildTable();
					fillTable(records);

					ready = true;

					UiMessage.post(87);
					UiMessage.post(6);

				} else if (head.command.type == 251) {
					// Incremental packets are dropped until a full snapshot has been handled;
					// finally still closes the stream.
					if (!ready)
						return false;
					
					UiMessage.post(87);
					appendRecords(in, head);
				}
			}

		} catch (Exception e) {
			UiMessage.post(87);
			e.printStackTrace();

			ErrorLog.log("trycatch错误处理,异常处理逻辑", e);
			return true;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {

					ErrorLog.log("trycatch错误处理,异常处理逻辑", e);
				}
			}
		}

		return true;
	}

	/**
	 * Walks records2 backward from its end and writes up to ScreenMetrics.rowCount records into
	 * rows 1 onward, newest in row 1; rows beyond those drawn keep their old contents. Builds the
	 * table first if none exists. Returns false for a null array or while count is zero, and true
	 * for an empty array or after drawing.
	 */
	public final boolean fillTable(BodyBlock[] records2) {
		if (records2 == null)
			return false;

		if (table == null)
			buildTable();
		
		if (records2.length <= 0)
			return true;

		int count = records2.length;
		DateTime dateTime = new DateTime();
		int len = 1;

		byte dec = pending.contract.decimals;
		if (this.count > 0) {

			GridStyle style = null;
			if (mode == 1)
				len = 5;
			else
				len = 3;

			// 设置显示行
			int i = 0, j = 0;

			// 确定起始行
			int begin = 0;

			// For example, 30 records with rowCount 10 give begin 20, so records 29 down to 20
			// fill rows 1 to 10; with fewer records than rows, begin is 0 and every record is
			// drawn.
			begin = count - ScreenMetrics.rowCount;
			if (begin <= 0)
				begin = 0;

			style = new GridStyle(null, ScreenMetrics.itemSize);
			String timeStr = "";
			boolean stop = false;

			for (i = count - 1; i >= begin; i--) {
				BodyBlock changeItem = null;

				if (i < 0)
					break;

				changeItem = new BodyBlock();
				changeItem.copyFrom(records2[i]);

				j++;

				// preprice is the open interest of the previous, older record, or the record's own
				// open interest for record 0, and it feeds the two open-interest columns.
				long preprice = 0;
				if (records2.length > i && records2.length > 0) {

					if (i == 0)
						preprice = records2[0].openInterest;
					else
						preprice = records2[i - 1].openInterest;
				}
				for (int k = 0; k < len; k++) {
					switch (k) {
					case 0:
						// 显示时间
						dateTime.set(changeItem.time);

						String timeStrCurr = " "
								+ StringUtil.twoDigits(dateTime.hour)
								+ ":" + StringUtil.twoDigits(dateTime.minute);

						table.cells[j][k].view.setFont(GridStyle.font);

						table.cells[j][k].view.setText(timeStrCurr);

						// A row is highlighted when its HH:MM differs from the row above it, and
						// row 1 never is; the flag set here styles every later column of the same
						// row.
						if (!timeStr.equals(timeStrCurr) && j != 1) {
							stop = true;
						} else {
							stop = false;
						}

						if (stop) {
							table.cells[j][k].view.setBackgroundColor(-8618884);
							table.cells[j][k].view.setStyle(Paint.Style.FILL_AND_STROKE);
							table.cells[j][k].view.setHighlighted(true);
						} else {
							table.cells[j][k].view.setBackgroundColor(Color.BLACK);
							table.cells[j][k].view.setStyle(Paint.Style.FILL);
							table.cells[j][k].view.setHighlighted(false);
						}

						timeStr = timeStrCurr;
						timeStrCurr = null;
						break;

					case 1:
						// 显示价格
						String priceStr = StringUtil.formatPrice(
								changeItem.price, ratio, dec);

						table.cells[j][k].view.setText(priceStr);

						if (stop) {
							table.cells[j][k].view.setBackgroundColor(-8618884);
							table.cells[j][k].view.setStyle(Paint.Style.FILL_AND_STROKE);
							table.cells[j][k].view.setHighlighted(true);
						} else {
							table.cells[j][k].view.setBackgroundColor(Color.BLACK);
							table.cells[j][k].view.setStyle(Paint.Style.FILL);
							table.cells[j][k].view.setHighlighted(false);
						}

						priceStr = null;

						break;

					case 2:
						// 显示现手
						String currentStr = "";
						switch (changeItem.direction) {
						case 2:
							currentStr = "+";
							break;

						case 1:
							currentStr = "-";
							break;

						default:
							currentStr = " ";
						}

						// The volume gets + for direction 2, - for direction 1 and a space
						// otherwise, and a formatted volume of "0" is shown as "-".
						String resetStr = StringUtil.formatVolume(
								changeItem.volume, 0, true, contract.unit);
						if (resetStr.equals("0"))
							resetStr = "-";

						currentStr += resetStr;
						table.cells[j][k].view.setText(currentStr);

						if (stop) {
							table.cells[j][k].view.setBackgroundColor(-8618884);
							table.cells[j][k].view.setStyle(Paint.Style.FILL_AND_STROKE);
							table.cells[j][k].view.setHighlighted(true);
						} else {
							table.cells[j][k].view.setBackgroundColor(Color.BLACK);
							table.cells[j][k].view.setStyle(Paint.Style.FILL);
							table.cells[j][k].view.setHighlighted(false);
						}

						resetStr = null;
						break;

					case 3:
						// 显示仓差
						String ccStr = "";

						// Record 0 shows its raw open interest instead of a difference, and any
						// record whose open interest is zero shows " 0".
						ccStr = i == 0 ? (" " + String.valueOf(preprice))
								: (" " + String.valueOf(changeItem.openInterest - preprice));
						if (changeItem.openInterest == 0)
							ccStr = " 0";

						table.cells[j][k].view.setTextColor(Color.YELLOW);

						table.cells[j][k].view.setText(ccStr);

						if (stop) {
							table.cells[j][k].view.setBackgroundColor(-8618884);
							table.cells[j][k].view.setStyle(Paint.Style.FILL_AND_STROKE);
							table.cells[j][k].view.setHighlighted(true);
						} else {
							table.cells[j][k].view.setBackgroundColor(Color.BLACK);
							table.cells[j][k].view.setStyle(Paint.Style.FILL);
							table.cells[j][k].view.setHighlighted(false);
						}

						ccStr = null;
						break;

					case 4:
						// 性质
						long cc = changeItem.volume;
						long preCloseCC = changeItem.openInterest - preprice;
						String beforePrefix = "";
						byte horg = changeItem.direction;

						beforePrefix = "-";
						if (preCloseCC == 0) {
							if (horg == 1)
								beforePrefix = "空换";
							else if (horg == 2)
								beforePrefix = "多换";
						} else if (cc == preCloseCC) {
							beforePrefix = "双开";
						} else if (cc == -preCloseCC) {
							beforePrefix = "双平";
						} else if (preCloseCC < cc) {
							if (preCloseCC > 0) {
								if (horg == 1)
									beforePrefix = "空开";
								else if (horg == 2)
									beforePrefix = "多开";
							} else if (preCloseCC < 0) {
								if (horg == 1)
									beforePrefix = "多平";
								else if (horg == 2)
									beforePrefix = "空平";
							}
						}

						currentStr = "";
						switch (horg) {
						case 2:
							currentStr = "+";
							break;

						case 1:
							currentStr = "-";
							break;

						default:
							currentStr = " ";
						}

						currentStr += beforePrefix;

						table.cells[j][k].view.setText(currentStr);

						if (stop) {
							table.cells[j][k].view.setBackgroundColor(-8618884);
							table.cells[j][k].view.setStyle(Paint.Style.FILL_AND_STROKE);
							table.cells[j][k].view.setHighlighted(true);
						} else {
							table.cells[j][k].view.setBackgroundColor(Color.BLACK);
							table.cells[j][k].view.setStyle(Paint.Style.FILL);
							table.cells[j][k].view.setHighlighted(false);
						}

						beforePrefix = null;

						break;
					}
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * Rebuilds the table under the same monitor as onPacket and redraws the current records into
	 * it.
	 */
	public final synchronized void reset() {
		clearTable();
		table = null;
		buildTable();
		fillTable(records);
	}

	public final BodyBlock[] getRecords() {
		return records;
	}

	/**
	 * Does nothing until both pending and a table exist. It then recomputes the window for
	 * pending's market and updates checksum. If the current time lies in [begin, close) while the
	 * newest record is older than begin, it drops the records and leaves an empty table. For
	 * example, begin 900, close 1500, now 1000 and a last record at 800 clear the table.
	 */
	public final void refresh() {
		if (pending == null || table == null)
			return;

		DateTime lmendTime = new DateTime();
		lmendTime.set(lastStamp);

		long lmstartStamp = ContractMath.toTimestamp(lmendTime);

		short marketid = pending.contract.market.marketId;
		setContract(pending, marketid);

		long startps = window.begin; // 交易段开始
		long endps = window.close; // 交易段结束

		DateTime currentTime = new DateTime();
		currentTime.setTime(TradeClock.now);

		long currentps = ContractMath.toTimestamp(currentTime);

		boolean in = false;
		if (startps <= currentps && currentps < endps && lmstartStamp < startps)
			in = true;

		DateTime element = new DateTime();
		ContractMath.toDateTime(window.close, element);

		checksum = element.value();

		if (in) {
			clearTable();
			records = null;
			buildTable();

			UiMessage.post(6);
		}
	}
}
