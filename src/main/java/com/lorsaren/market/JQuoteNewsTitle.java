/*
 * Shows the news pages that the session's NewsListManager pushes through the static instance. A
 * click marks the row read and asks the manager to load that position. The manager answers with
 * showPage for another list, with code 38 for an article, or with 898 when nothing is found. The
 * back key is always passed to goBack, and the adapter reads checkedFlags to grey out rows already
 * read.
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

import com.brilaria.core.NewsListManager;
import com.brilaria.core.TradeSession;
import com.brilaria.core.model.NewsPage;
import com.zenretor.appview.ActivityInterface;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 资讯：session.newsList（NewsListManager）送来的资讯页。目录与标题显示为列表，点一项由
 * loadPage 取下一层；正文（代码 38）显示为文字。返回键由 goBack 退回上一页，最上一页时回到行情。
 * 已读过的标题以灰色显示（checkedFlags）。
 */
public class JQuoteNewsTitle extends ActivityInterface {
	public static JQuoteNewsTitle instance = null;
	public ListView listView;
	/** Positions read on the page shown. */
	public ArrayList selectedItems = new ArrayList();
	/** Read flags of the items on the page shown, one per position (at most 200 items). */
	public ArrayList<Boolean> checkedFlags = new ArrayList<Boolean>();
	private TextView titleView;
	private TextView contentView;
	private ScrollView contentScroll;
	private NewsPage page;
	private String[] labels = new String[0];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read flags exist for the first 200 positions only; clicks beyond them are not tracked.
		for (int i = 0; i < 200; i++)
			checkedFlags.add(false);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.BLACK);
		titleView = new TextView(this);
		titleView.setTextSize(20);
		titleView.setTextColor(Color.WHITE);
		titleView.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
		Bundle extras = getIntent().getExtras();
		String title = extras != null ? extras.getString("title") : null;
		titleView.setText(title == null || title.equals("") ? "新闻资讯" : title + " 资讯");
		layout.addView(titleView);
		listView = new ListView(this);
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openItem(position);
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
		// instance is set only after every view exists and just before NewsListManager.wakeWaiters
		// runs, so calls made through it find listView already built.
		instance = this;
		NewsListManager.wakeWaiters();
	}

	private TradeSession session() {
		return JMarketView.instance.marketData;
	}

	private void openItem(int position) {
		// The guard keeps positions past the preset flags from throwing.
		if (position < checkedFlags.size()) {
			checkedFlags.set(position, true);
			selectedItems.add(position);
		}
		sendEmptyMessage(86);
		// The position is passed as is; on a page with more items, it may be the "more" row.
		session().newsList.loadPage(position);
		// Redraws the rows at once so the clicked one turns grey.
		listView.invalidateViews();
	}

	/**
	 * Called from the session's reader thread: the page is shown on the UI thread. A page with
	 * more items on the server ends with a "more" row (position = item count, which loadPage
	 * answers with the next batch).
	 */
	public final void showPage(final NewsPage newsPage, Vector stack) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				page = newsPage;
				// A page without items still shows its "more" row if totalCount is above 0.
				int count = page.items != null ? page.items.length : 0;
				// For example, totalCount 35 with 20 items gives 21 rows, the last being 更多... at
				// position 20.
				boolean more = page.totalCount > count;
				labels = new String[count + (more ? 1 : 0)];
				for (int i = 0; i < count; i++)
					labels[i] = page.items[i].content;
				if (more)
					labels[count] = "更多...";
				listView.setAdapter(new ArrayAdapter<String>(JQuoteNewsTitle.this,
						android.R.layout.simple_list_item_1, labels) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						TextView text = (TextView) super.getView(position, convertView, parent);
						// Colour depends only on checkedFlags; rows past its size stay white.
						boolean read = position < checkedFlags.size() && checkedFlags.get(position);
						text.setTextColor(read ? Color.GRAY : Color.WHITE);
						return text;
					}
				});
				contentScroll.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				hideLoading();
			}
		});
	}

	public final void setCheckedStates(boolean[] states) {
		// Copies up to the shorter length; extra states are ignored, and later flags keep their
		// values.
		for (int i = 0; i < states.length && i < checkedFlags.size(); i++)
			checkedFlags.set(i, states[i]);
	}

	public final void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * The news list is left: the screen closes.
	 */
	public final void reset() {
		finish();
	}

	@Override
	public void handleCode(int code) {
		super.handleCode(code);
		switch (code) {
		case 38:
			contentView.setText(messageText);
			listView.setVisibility(View.GONE);
			contentScroll.setVisibility(View.VISIBLE);
			// Each new article starts scrolled to the top.
			contentScroll.scrollTo(0, 0);
			hideLoading();
			break;
		case 898:
			hideLoading();
			messageText = "暂无资讯！";
			sendEmptyMessage(0);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed here; closing is left to the manager calling reset.
			session().newsList.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only this screen's own reference is cleared, so a newer screen already held in instance
		// stays.
		if (instance == this)
			instance = null;
	}
}
