/*
 * Single-checkbox screen. onCreate shows the stored serverSelected flag. The OK button writes the
 * box back as 1 or 0, saves it and copies it into AppConfig.multiServerMode before closing; the
 * back button closes without saving.
 */
package com.lorsaren.system;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.brilaria.core.AppSettings;
import com.common.AppConfig;
import com.view.android.jingwangantaixianhuo.R;

/**
 * 登录设置: whether the login offers the list of quote servers (AppSettings.serverSelected).
 */
public class JHqLoginSetup extends Activity implements View.OnClickListener {
	private CheckBox cbServerSelect;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hqloginsetup);
		cbServerSelect = (CheckBox) findViewById(R.id.cb_serverselect);
		cbServerSelect.setChecked(AppConfig.getState().alertState.serverSelected == 1);
		findViewById(R.id.btn_setupok).setOnClickListener(this);
		findViewById(R.id.btn_setupback).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_setupok) {
			AppSettings settings = AppConfig.getState().alertState;
			settings.serverSelected = cbServerSelect.isChecked() ? 1 : 0;
			settings.save();
			// Keeps the in-memory AppConfig.multiServerMode equal to the value just saved; both
			// buttons then finish.
			AppConfig.multiServerMode = settings.serverSelected == 1;
		}
		finish();
	}
}
