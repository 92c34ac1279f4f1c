/*
 * Read-only status screen built once in onCreate from TradeSession.instance, AppConfig and JMain;
 * its text does not refresh while it stays open. One button opens the traffic screen on top of it,
 * the other closes it.
 */
package com.lorsaren.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilaria.core.TradeSession;
import com.common.AppConfig;
import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.JMain;

/**
 * 系统状态: version, quote server, user and device as the session holds them.
 */
public class JQuoteSystemState extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_systemstate);
		// The quote connection's serverIndex must lie within orderedServers, since the server name
		// is looked up there; the 机构 line shows the session's lastMessage.
		TradeSession session = TradeSession.instance;
		((TextView) findViewById(R.id.tv_systemstate)).setText("软件版本：" + JMain.appVersion
				+ "\n服务器版本：" + AppConfig.serverVersion
				+ "\n行情服务器：" + session.orderedServers[session.quoteConnection.serverIndex].name
				+ "\n用户：" + session.accountName
				+ "\n机构：" + session.lastMessage
				+ "\n设备号：" + AppConfig.deviceId);
		findViewById(R.id.btn_stategprs).setOnClickListener(this);
		findViewById(R.id.btn_stateback).setOnClickListener(this);
	}

	/** 流量统计 opens the traffic statistics (JQuoteGprs), which no menu lists. */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_stategprs)
			startActivity(new Intent(this, JQuoteGprs.class));
		else
			finish();
	}
}
