/*
 * Screen for price warnings with two tabs, one for warning orders and one for alert records, built
 * in code as buttons, a status text and a ListView. showKind switches tabs, clears the table and
 * asks the market session for that list. The session's data comes back through showBlocks or
 * showAlerts, which drop rows meant for the other tab and render lines on the UI thread. The Add
 * button or a tapped order opens edit, whose dialog sends an add, change or delete request. A
 * completion code in handleCode, or showWarnOrder, then fetches the list again.
 */
package com.lorsaren.market;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brilaria.core.TradeSession;
import com.brilaria.core.model.AccountRequest;
import com.brilaria.core.model.WarnOrder;
import com.brilaria.plan.model.HoldingEntry;
import com.common.StringUtil;
import com.zenretor.appview.ActivityInterface;

/**
 * 预警：两张表，预警单（550 类 1）与预警记录（550 类 2），由 session 的回包经 showBlocks /
 * showAlerts 填入，价格刷新后经 updateNames / updateAlerts 重画。增改删完成（1156 / 1152）后重新
 * 取表。“添加”为当前合约加一张预警单（551）；点一张预警单可修改其上下限（553）或删除它（552）。
 */
public class JQuoteEWS extends ActivityInterface {
	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	public static JQuoteEWS instance = null;
	/** The table on screen; null until the first list arrived. */
	public ListView table = null;
	private ListView listView;
	private TextView emptyView;
	/** 1 warning orders, 2 alert records. */
	private int kind = 1;
	/** The warning orders shown (parseBlockList's rows: 0 code, 4 market, 5 order id, 7 upper, 8 lower). */
	private String[][] orders = new String[0][];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.BLACK);
		LinearLayout tabs = new LinearLayout(this);
		// This local button shadows the orders field inside onCreate.
		Button orders = new Button(this);
		orders.setText("预警单");
		orders.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showKind(1);
			}
		});
		Button alerts = new Button(this);
		alerts.setText("预警记录");
		alerts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showKind(2);
			}
		});
		Button add = new Button(this);
		add.setText("添加");
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position -1 means a new order for the current contract.
				edit(-1);
			}
		});
		// Zero width with equal weights splits the row into three equal buttons.
		tabs.addView(orders, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		tabs.addView(alerts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		tabs.addView(add, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(tabs);
		emptyView = new TextView(this);
		emptyView.setTextColor(Color.GRAY);
		emptyView.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
		layout.addView(emptyView);
		listView = new ListView(this);
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only warning orders can be edited; taps on alert records do nothing.
				if (kind == 1)
					edit(position);
			}
		});
		table = listView;
		// Height 0 with weight 1 gives the list all the height left below the tabs and the status
		// text.
		layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
		// Opens on the warning-order tab, which sends the first request.
		showKind(1);
	}

	private TradeSession session() {
		// Borrows the market view's session, so JMarketView.instance must exist while this screen
		// is open.
		return JMarketView.instance.marketData;
	}

	private void showKind(int listKind) {
		// kind changes before the request, so late rows for the old tab are dropped by showBlocks
		// or showAlerts.
		kind = listKind;
		emptyView.setText("正在加载...");
		// Removing the adapter hides the old tab's rows while the new list loads.
		listView.setAdapter(null);
		sendEmptyMessage(86);
		session().requestList(kind);
	}

	private void show(final String[] lines) {
		// The ListView may only change on the UI thread, and showBlocks and showAlerts call this
		// from whatever thread delivers the data.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The empty-list text follows the kind current when this runs.
				emptyView.setText(lines.length == 0 ? (kind == 1 ? "当前没有预警单！" : "当前没有预警记录！") : "");
				listView.setAdapter(new ArrayAdapter<String>(JQuoteEWS.this, android.R.layout.simple_list_item_1, lines));
				hideLoading();
			}
		});
	}

	/**
	 * Warning orders: code, name, upper and lower price, and the date the order runs to.
	 */
	public final void showBlocks(String[][] names) {
		if (kind != 1)
			return;
		int count = names != null ? names.length : 0;
		// orders keeps the very rows that are listed, so edit position i reads the bounds shown at
		// line i.
		orders = count > 0 ? names : new String[0][];
		String[] lines = new String[count];
		// Bounds go through bound, so a stored "3500.0" shows as 3500.
		for (int i = 0; i < count; i++)
			lines[i] = names[i][1] + "(" + names[i][0] + ")  上限 " + bound(names[i][7]) + "  下限 " + bound(names[i][8])
					+ "\n有效期至 " + names[i][6];
		show(lines);
	}

	/**
	 * Alert records: time, name, price, alert type, state and count.
	 */
	public final void showAlerts(String[][] rows) {
		// Rows that arrive for the other tab are ignored.
		if (kind != 2)
			return;
		int count = rows != null ? rows.length : 0;
		String[] lines = new String[count];
		for (int i = 0; i < count; i++)
			lines[i] = rows[i][0] + "  " + rows[i][1] + "  " + rows[i][2] + "\n" + rows[i][3] + " " + rows[i][4] + "  "
					+ rows[i][5];
		show(lines);
	}

	/**
	 * The upper and lower price (and the days it runs, for a new order) of a warning order: position -1 adds
	 * one for the current contract, otherwise the order at that position is changed or deleted.
	 */
	private void edit(final int position) {
		final HoldingEntry item = session().getCurrentItem();
		// Adding needs a current contract; without one, tapping Add does nothing.
		if (position < 0 && item == null)
			return;
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		final EditText upper = field(form, "上限", position < 0 ? "" : bound(orders[position][7]));
		final EditText lower = field(form, "下限", position < 0 ? "" : bound(orders[position][8]));
		// Only a new order asks for days, so days is null when an order is changed.
		final EditText days = position < 0 ? field(form, "有效天数", "30") : null;
		// Cancel has a null listener, which only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(form).setNegativeButton("取消", null);
		if (position < 0) {
			builder.setTitle("添加预警 " + StringUtil.toCode(item.contract.market.code));
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AccountRequest request = new AccountRequest();
					try {
						// The add request carries the upper bound in name, the lower in idNumber
						// and the days in phone.
						request.name = number(upper);
						request.idNumber = number(lower);
						request.phone = number(days);
					} catch (NumberFormatException e) {
						// Any unparsable entry shows a message and sends nothing.
						showMessage("输入的数值不合法！");
						return;
					}
					// 1 marks an upper bound and 2 a lower one: upper 3600 with an empty lower
					// gives 1, and both set gives 3.
					request.type = (byte) ((request.name > 0 ? 1 : 0) | (request.idNumber > 0 ? 2 : 0));
					// Copies exactly key.length bytes, so the market code array must be at least
					// that long.
					System.arraycopy(item.contract.market.code, 0, request.key, 0, request.key.length);
					request.account = item.contract.market.marketId;
					sendEmptyMessage(86);
					session().sendAccountRequest(request);
				}
			});
		} else {
			builder.setTitle("修改预警 " + orders[position][0]);
			builder.setPositiveButton("修改", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					WarnOrder order = new WarnOrder();
					// The order id and market come from columns 5 and 4 of the row as received.
					order.warnId = Long.parseLong(orders[position][5]);
					order.market = Short.parseShort(orders[position][4]);
					byte[] code = StringUtil.toBytes(orders[position][0]);
					// The code's bytes must fit in contractCode; a longer code makes arraycopy
					// throw.
					System.arraycopy(code, 0, order.contractCode, 0, code.length);
					try {
						order.upperPrice = number(upper);
						order.lowerPrice = number(lower);
					} catch (NumberFormatException e) {
						showMessage("输入的数值不合法！");
						return;
					}
					// Same flags as an added order: 1 for an upper bound, 2 for a lower one.
					order.alertMode = (byte) ((order.upperPrice > 0 ? 1 : 0) | (order.lowerPrice > 0 ? 2 : 0));
					sendEmptyMessage(86);
					session().sendRequest(order);
				}
			});
			builder.setNeutralButton("删除", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendEmptyMessage(86);
					// The order id from column 5 is sent as the only element of the id array.
					session().subscribe(1, 1, new int[] { Integer.parseInt(orders[position][5]) });
				}
			});
		}
		builder.show();
	}

	private EditText field(LinearLayout form, String hint, String value) {
		EditText text = new EditText(this);
		text.setHint(hint);
		text.setText(value);
		// Offers a number keyboard with a decimal point; number later rounds the entry to whole
		// units.
		text.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		form.addView(text);
		return text;
	}

	private static int number(EditText text) {
		String value = text.getText().toString().trim();
		// Empty counts as 0, and decimals round, so "3500.6" gives 3501. A 0 leaves that bound's
		// flag clear.
		return value.equals("") ? 0 : Math.round(Float.parseFloat(value));
	}

	/** A bound as it was entered, a whole number: the row carries it as a float (550). */
	private static String bound(String value) {
		// Example: "3499.5" gives 3500.
		return String.valueOf(Math.round(Float.parseFloat(value)));
	}

	public final void updateNames(String[][] names) {
		// Price refreshes take the same path, so they are dropped too while the record tab shows.
		showBlocks(names);
	}

	public final void updateAlerts(String[][] rows) {
		showAlerts(rows);
	}

	/**
	 * The order the server stored (551): the order list is fetched again with it.
	 */
	public final void showWarnOrder(WarnOrder order) {
		// The returned order is not displayed; the order list is fetched again on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showKind(1);
			}
		});
	}

	@Override
	public void handleCode(int code) {
		// The base class handles the code first, then the list refresh follows.
		super.handleCode(code);
		switch (code) {
		case 1152:
		case 1156:
			// Fetches again whichever tab is showing.
			showKind(kind);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if no newer screen has replaced this one, so a later instance is not wiped.
		if (instance == this)
			instance = null;
	}
}
