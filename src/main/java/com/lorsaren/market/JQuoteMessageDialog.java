/*
 * Shows one pushed alert or news item in a small window, picking the newest source available and
 * clearing that source so the item is shown only once. 确定 closes the window; for iType 424 a 查看
 * button also opens JQuoteMC.
 */
package com.lorsaren.market;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilaria.core.TradeSession;
import com.brilaria.db.InfoDatabase;
import com.brilaria.plan.model.InfoRecord;
import com.zenretor.appview.ActivityInterface;

import java.util.List;

/**
 * 推送提示：iType 2 为预警/广播，iType 424 为资讯（可转到消息中心）。显示最新的一条：本次运行在前台
 * 收到的（显示后清空），或库中最新的记录（显示后清空库，回到前台时不再提示）；都没有时显示调用者传入的标题。
 */
public class JQuoteMessageDialog extends ActivityInterface {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Without extras, the type defaults to 2 and the title to null.
		final int type = extras != null ? extras.getInt("iType") : 2;
		String title = extras != null ? extras.getString("title") : null;
		String body = "";
		TradeSession session = JMarketView.instance != null ? JMarketView.instance.marketData : null;
		// Type 2 reads historyList and any other type reads resultList; with no session, the
		// database is used instead.
		List list = type == 2 && session != null ? session.historyList : session != null ? session.resultList : null;
		if (list != null && list.size() > 0) {
			// The last element is taken as the newest; its [0] is the title and its [1] the body.
			String[] item = (String[]) list.get(list.size() - 1);
			title = item[0];
			body = item[1];
			// Cleared right after reading, so the same item is not shown again.
			session.clearLists();
		} else {
			List latest = InfoDatabase.getInstance(this).queryLatest();
			if (latest.size() > 0) {
				InfoRecord record = (InfoRecord) latest.get(0);
				title = record.infoTitle;
				// The body puts the record's createTime on its own line above the content.
				body = record.createTime + "\n" + record.infoContent;
				InfoDatabase.getInstance(this).deleteAll();
			}
		}
		// The window title follows the type alone, whichever source supplied the text.
		setTitle(type == 2 ? "预警提示" : "消息提示");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12));
		TextView titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.WHITE);
		titleView.setText(title);
		layout.addView(titleView);
		TextView bodyView = new TextView(this);
		bodyView.setTextSize(16);
		bodyView.setTextColor(Color.LTGRAY);
		bodyView.setText(body);
		layout.addView(bodyView);
		LinearLayout buttons = new LinearLayout(this);
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		if (type == 424) {
			Button view = new Button(this);
			view.setText("查看");
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This window closes before the message center starts.
					finish();
					JMarketView.instance.startWithMessage(JQuoteMC.class, "", "", 424);
				}
			});
			buttons.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		layout.addView(buttons);
		setContentView(layout);
	}
}
