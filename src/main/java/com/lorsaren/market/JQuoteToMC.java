/*
 * Shows one pushed message as plain text in a black scroll view built in code. The notification's
 * extras supply the title, the time and the body. When the body is missing, the activity asks the
 * shared market data for the message by its info id, and redraws the text when code 873 reaches
 * handleCode.
 */
package com.lorsaren.market;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenretor.appview.ActivityInterface;

/**
 * 从推送通知打开的一条消息（iType 2 广播，1 资讯）：标题、时间与内容取自通知；内容为空时向服务器
 * 取（602 → 873）。
 */
public class JQuoteToMC extends ActivityInterface {
	/**
	 * The only text view on the screen; onCreate and handleCode each replace its whole text.
	 */
	private TextView contentView;
	private String titles;
	private String createTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		titles = extras.getString("titles");
		createTime = extras.getString("create_time");
		String content = extras.getString("content");
		ScrollView scroll = new ScrollView(this);
		scroll.setBackgroundColor(Color.BLACK);
		contentView = new TextView(this);
		contentView.setTextSize(16);
		contentView.setTextColor(Color.WHITE);
		contentView.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
		scroll.addView(contentView);
		setContentView(scroll);
		// iType 2 titles the screen 广播; any other value, including a missing extra that getInt
		// reads as 0, gives 资讯.
		setTitle(extras.getInt("iType") == 2 ? "广播" : "资讯");
		// A null or empty body means the notification carried only the header, so until the
		// fetched text arrives only the title and time are shown.
		if (content == null || content.equals("")) {
			contentView.setText(titles + "\n" + createTime);
			sendEmptyMessage(86);
			JMarketView.instance.marketData.queryInfo(extras.getString("info_id"));
		} else {
			contentView.setText(titles + "\n" + createTime + "\n\n" + content);
		}
	}

	@Override
	public void handleCode(int code) {
		super.handleCode(code);
		// The 873 text comes from the fields marketData filled, not from the titles and createTime
		// kept in onCreate.
		if (code == 873) {
			hideLoading();
			contentView.setText(JMarketView.instance.marketData.infoTitle + "\n" + JMarketView.instance.marketData.code
					+ "\n\n" + JMarketView.instance.marketData.exchange);
		}
	}
}
