package com.lorsaren.market;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brilaria.core.TradeSession;
import com.brilaria.core.model.WarnOrder;
import com.zenretor.appview.ActivityInterface;

/**
 * 预警：两张表，预警单（550 类 1）与预警记录（550 类 2），由 session 的回包经 showBlocks /
 * showAlerts 填入，价格刷新后经 updateNames / updateAlerts 重画。增改删完成（1156 / 1152）后重新
 * 取表。
 */
public class JQuoteEWS extends ActivityInterface {
	public static JQuoteEWS instance = null;
	/** The table on screen; null until the first list arrived. */
	public ListView table = null;
	private ListView listView;
	private TextView emptyView;
	/** 1 warning orders, 2 alert records. */
	private int kind = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.BLACK);
		LinearLayout tabs = new LinearLayout(this);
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
		tabs.addView(orders, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		tabs.addView(alerts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(tabs);
		emptyView = new TextView(this);
		emptyView.setTextColor(Color.GRAY);
		emptyView.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
		layout.addView(emptyView);
		listView = new ListView(this);
		listView.setCacheColorHint(0);
		layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
		showKind(1);
	}

	private TradeSession session() {
		return JMarketView.instance.marketData;
	}

	private void showKind(int listKind) {
		kind = listKind;
		emptyView.setText("正在加载...");
		listView.setAdapter(null);
		sendEmptyMessage(86);
		session().requestList(kind);
	}

	private void show(final String[] lines) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				emptyView.setText(lines.length == 0 ? (kind == 1 ? "当前没有预警单！" : "当前没有预警记录！") : "");
				listView.setAdapter(new ArrayAdapter<String>(JQuoteEWS.this, android.R.layout.simple_list_item_1, lines));
				table = listView;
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
		String[] lines = new String[count];
		for (int i = 0; i < count; i++)
			lines[i] = names[i][1] + "(" + names[i][0] + ")  上限 " + names[i][2] + "  下限 " + names[i][3] + "\n有效期至 "
					+ names[i][6];
		show(lines);
	}

	/**
	 * Alert records: time, name, price, alert type, state and count.
	 */
	public final void showAlerts(String[][] rows) {
		if (kind != 2)
			return;
		int count = rows != null ? rows.length : 0;
		String[] lines = new String[count];
		for (int i = 0; i < count; i++)
			lines[i] = rows[i][0] + "  " + rows[i][1] + "  " + rows[i][2] + "\n" + rows[i][3] + " " + rows[i][4] + "  "
					+ rows[i][5];
		show(lines);
	}

	public final void updateNames(String[][] names) {
		showBlocks(names);
	}

	public final void updateAlerts(String[][] rows) {
		showAlerts(rows);
	}

	/**
	 * The order the server stored (551): the order list is fetched again with it.
	 */
	public final void showWarnOrder(WarnOrder order) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showKind(1);
			}
		});
	}

	@Override
	public void handleCode(int code) {
		super.handleCode(code);
		switch (code) {
		case 1152:
		case 1156:
			showKind(kind);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this)
			instance = null;
	}
}
