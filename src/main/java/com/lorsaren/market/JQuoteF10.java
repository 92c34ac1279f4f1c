/*
 * Shows the F10 text of the contract the market session currently holds: a title made from its
 * trimmed stock name above a scrolling body. The body is filled at creation from text the session
 * already holds, or later from messageText when code 897 arrives.
 */
package com.lorsaren.market;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenretor.appview.ActivityInterface;

/**
 * F10：当前合约的资料。请求在打开本页前已发出（requestInfoList），正文以代码 897 送到，或已在
 * session 中（getQuery）。
 */
public class JQuoteF10 extends ActivityInterface {
	private TextView contentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.BLACK);
		TextView titleView = new TextView(this);
		titleView.setTextSize(20);
		titleView.setTextColor(Color.WHITE);
		titleView.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
		titleView.setText(JMarketView.instance.marketData.getStockName().trim() + " F10");
		layout.addView(titleView);
		ScrollView scroll = new ScrollView(this);
		contentView = new TextView(this);
		contentView.setTextSize(16);
		contentView.setTextColor(Color.WHITE);
		contentView.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
		scroll.addView(contentView);
		// Height 0 with weight 1 lets the scroll view take all the space left under the title.
		layout.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
		// The text may have arrived before this screen (the session keeps it, and clears it before asking).
		String text = JMarketView.instance.marketData.getQuery();
		// Empty text means nothing has arrived yet, so a placeholder shows and code 86 is sent;
		// otherwise the held text shows and nothing is sent.
		contentView.setText(text.equals("") ? "正在加载..." : text);
		if (text.equals(""))
			sendEmptyMessage(86);
	}

	@Override
	public void handleCode(int code) {
		super.handleCode(code);
		if (code == 897) {
			hideLoading();
			contentView.setText(messageText);
		}
	}
}
