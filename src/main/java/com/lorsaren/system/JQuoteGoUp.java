/*
 * Compares JMain.appVersion with the session's lastName using StringUtil.isNewer, shows both, and
 * enables the upgrade button only when that check is true. Upgrading starts UpgradeDownloading
 * with the address as the "url" extra; both buttons then close this screen.
 */
package com.lorsaren.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brilaria.core.TradeSession;
import com.common.StringUtil;
import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.JMain;

/**
 * 软件升级: this version against the latest one the auth reply named; "升级" downloads it.
 */
public class JQuoteGoUp extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_goup);
		TradeSession session = TradeSession.instance;
		// When isNewer returns false, a line saying this is already the latest version is appended
		// and the upgrade button stays disabled.
		boolean newer = StringUtil.isNewer(JMain.appVersion, session.lastName);
		((TextView) findViewById(R.id.tv_goup)).setText("您的当前版本：" + JMain.appVersion + "\n最新版本："
				+ session.lastName + (newer ? "" : "\n您使用的已是最新版本！"));
		Button btnUpgrade = (Button) findViewById(R.id.btn_goup);
		btnUpgrade.setEnabled(newer);
		btnUpgrade.setOnClickListener(this);
		findViewById(R.id.btn_goupback).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_goup) {
			// accountNo holds the upgrade address of the auth reply.
			Intent intent = new Intent();
			intent.setClass(this, UpgradeDownloading.class);
			intent.putExtra("url", TradeSession.instance.accountNo);
			startActivity(intent);
		}
		// Finishing right after startActivity leaves only the download screen open.
		finish();
	}
}
