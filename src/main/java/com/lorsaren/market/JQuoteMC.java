/*
 * Browses pushed messages on one screen, where the level field decides what a click or the back
 * key does. Requests go through the shared TradeSession, and their results come back as codes to
 * handleCode, which redraws from the session lists. The list view and the content scroll view
 * share the space, and exactly one of them is visible at a time.
 */
package com.lorsaren.market;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.AppConfig;
import com.brilaria.core.TradeSession;
import com.brilaria.plan.model.GroupEntry;
import com.brilaria.plan.model.StockGroup;
import com.zenretor.appview.ActivityInterface;

/**
 * 消息中心：三层。消息分组（605 → 1157，session 的 logList），一组的消息（601 → 872，
 * session.groupItems），一条消息的内容（602 → 873，session.infoTitle / code / exchange）。返回键
 * 退回上一层。打开本页即清除首页的新消息标记。
 */
public class JQuoteMC extends ActivityInterface {
	private TextView titleView;
	private ListView listView;
	private ScrollView contentScroll;
	private TextView contentView;
	/** 0 groups, 1 messages of a group, 2 one message. */
	private int level = 0;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		title = extras != null ? extras.getString("title") : null;
		if (title == null || title.equals(""))
			title = "消息中心";
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.BLACK);
		titleView = new TextView(this);
		titleView.setTextSize(20);
		titleView.setTextColor(Color.WHITE);
		titleView.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
		titleView.setText(title);
		layout.addView(titleView);
		listView = new ListView(this);
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(position);
			}
		});
		layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		contentScroll = new ScrollView(this);
		contentView = new TextView(this);
		contentView.setTextSize(16);
		contentView.setTextColor(Color.WHITE);
		contentView.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
		contentScroll.addView(contentView);
		contentScroll.setVisibility(View.GONE);
		layout.addView(contentScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);

		// Both counters are reset and saved as soon as the screen opens, before any data arrives.
		AppConfig.getInstance().warningState.messageCount = 0;
		AppConfig.getInstance().warningState.warningCount = 0;
		AppConfig.getInstance().warningState.save();
		sendEmptyMessage(86);
		session().requestUserInfo();
	}

	private TradeSession session() {
		return JMarketView.instance.marketData;
	}

	private void showList(String[] lines) {
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
		contentScroll.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	private void showGroups() {
		level = 0;
		titleView.setText(title);
		// Group names are the value fields of logList, in list order.
		int count = session().logList.size();
		String[] lines = new String[count];
		for (int i = 0; i < count; i++)
			lines[i] = ((StockGroup) session().logList.get(i)).value;
		showList(lines);
	}

	private void showMessages() {
		level = 1;
		int count = session().groupItems.size();
		String[] lines = new String[count];
		for (int i = 0; i < count; i++) {
			GroupEntry entry = (GroupEntry) session().groupItems.get(i);
			// Each row shows the title with its time on a second line.
			lines[i] = entry.title + "\n" + entry.time;
		}
		showList(lines);
	}

	/**
	 * Clicks at level 2 change nothing, and the list is hidden at that level anyway.
	 */
	private void open(int position) {
		if (level == 0) {
			StockGroup group = (StockGroup) session().logList.get(position);
			titleView.setText(group.value);
			// A cached group is shown at once and then refreshed; otherwise an empty list stands
			// until code 872 arrives.
			boolean cached = session().selectGroup(group.key);
			if (cached)
				showMessages();
			else
				showList(new String[0]);
			// Set here because the empty-list path does not go through showMessages.
			level = 1;
			sendEmptyMessage(86);
			// The first cached entry's id is passed as the newest known one; with no cache, "0" is
			// sent.
			String newest = cached ? ((GroupEntry) session().groupItems.get(0)).id : "0";
			session().sendInfoQuery(group.key, newest, "0", "20");
		} else if (level == 1) {
			sendEmptyMessage(86);
			session().queryHistoryInfo(position);
		}
	}

	@Override
	public void handleCode(int code) {
		super.handleCode(code);
		switch (code) {
		case 1157:
			hideLoading();
			showGroups();
			break;
		case 872:
			hideLoading();
			// A reply that arrives after the user has gone back to the groups is not drawn over
			// them.
			if (level == 1)
				showMessages();
			break;
		case 873:
			hideLoading();
			level = 2;
			// The content shows the title, the code, a blank line and then the exchange field, all
			// read from the session.
			contentView.setText(session().infoTitle + "\n" + session().code + "\n\n" + session().exchange);
			listView.setVisibility(View.GONE);
			contentScroll.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps up one level; at level 0 it falls through to the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && level > 0) {
			if (level == 2)
				showMessages();
			else
				showGroups();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
