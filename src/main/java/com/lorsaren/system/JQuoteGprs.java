/*
 * Shows the TrafficStats in AppConfig.getState().gprsState as one text block in two parts, the
 * current login's counters and the accumulated ones. Reset clears only the accumulated counters,
 * stamps a new start time and redraws without closing; back closes.
 */
package com.lorsaren.system;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilaria.core.TrafficStats;
import com.common.AppConfig;
import com.view.android.jingwangantaixianhuo.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 流量统计: this session's counters and the totals kept since the last reset (TrafficStats).
 */
public class JQuoteGprs extends Activity implements View.OnClickListener {
	private TextView tvGprs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gprs);
		tvGprs = (TextView) findViewById(R.id.tv_gprs);
		findViewById(R.id.btn_gprsreset).setOnClickListener(this);
		findViewById(R.id.btn_gprsback).setOnClickListener(this);
		showStats();
	}

	private void showStats() {
		TrafficStats stats = AppConfig.getState().gprsState;
		// A historyStart of 0 means no start time was recorded and is shown as "-"; otherwise the
		// millisecond time is formatted to the minute.
		String start = stats.historyStart == 0L ? "-"
				: new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(stats.historyStart));
		// The online time is divided by 60 with integer division, e.g. 150 shows as 2.
		tvGprs.setText("本次登录\n发送次数：" + stats.sendGprsCount + "\n接收次数：" + stats.receiveGprsCount
				+ "\n发送字节：" + stats.sendDataCount + "\n接收字节：" + stats.receiveDataCount
				+ "\n断线次数：" + stats.disconnectionCount
				+ "\n\n累计（自 " + start + "）\n发送次数：" + stats.sendGprsHistory + "\n接收次数：" + stats.receiveGprsHistory
				+ "\n发送字节：" + stats.sendDataHistory + "\n接收字节：" + stats.receiveDataHistory
				+ "\n断线次数：" + stats.disconnectionHistory + "\n在线时长：" + stats.historyOnlineTime / 60L + " 分钟");
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_gprsreset) {
			// Clears the totals and starts a new period now; accumulate(…, true) writes them.
			TrafficStats stats = AppConfig.getState().gprsState;
			stats.sendGprsHistory = 0;
			stats.receiveGprsHistory = 0;
			stats.sendDataHistory = 0;
			stats.receiveDataHistory = 0;
			stats.disconnectionHistory = 0;
			stats.historyOnlineTime = 0L;
			stats.historyStart = System.currentTimeMillis();
			stats.accumulate(0, 0, 0, 0, 0, true);
			// Redraws with the zeroed totals; the return below keeps the screen open.
			showStats();
			return;
		}
		finish();
	}
}
