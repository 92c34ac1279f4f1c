/*
 * Settings screen that loads AppSettings into a radio group and three checkboxes; on OK it copies
 * them back and saves, while back leaves the stored values untouched. Font size is stored as an
 * index into FONT_IDS, so the radio order and the stored number must stay aligned. The startup
 * page name is only shown here, not edited.
 */
package com.lorsaren.system;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brilaria.core.AppSettings;
import com.common.AppConfig;
import com.view.android.jingwangantaixianhuo.R;

/**
 * 系统设置: font size of the quote tables and the push and prompt switches (AppSettings).
 */
public class JQuoteChildSetUp extends Activity implements View.OnClickListener {
	// Index = AppSettings.fontSize (0 standard 16, 1 small 12, 2 medium 14, 3 large 20).
	private static final int[] FONT_IDS = { R.id.rb_font0, R.id.rb_font1, R.id.rb_font2, R.id.rb_font3 };
	private RadioGroup rgFont;
	private CheckBox cbPush;
	private CheckBox cbInfo;
	private CheckBox cbWarn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_childsetup);
		AppSettings settings = AppConfig.getState().alertState;
		rgFont = (RadioGroup) findViewById(R.id.rg_fontsize);
		cbPush = (CheckBox) findViewById(R.id.cb_pushswitch);
		cbInfo = (CheckBox) findViewById(R.id.cb_infohint);
		cbWarn = (CheckBox) findViewById(R.id.cb_warnhint);
		// fontSize must be 0 to 3; any other stored value throws ArrayIndexOutOfBoundsException
		// here.
		rgFont.check(FONT_IDS[settings.fontSize]);
		// Each switch is stored as an int, and only 1 counts as on.
		cbPush.setChecked(settings.pushSwitch == 1);
		cbInfo.setChecked(settings.infoHint == 1);
		cbWarn.setChecked(settings.warnHint == 1);
		((TextView) findViewById(R.id.tv_startpage)).setText("启动页：" + settings.startupName);
		findViewById(R.id.btn_childok).setOnClickListener(this);
		findViewById(R.id.btn_childback).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_childok) {
			AppSettings settings = AppConfig.getState().alertState;
			// Maps the checked radio id back to its index, e.g. rb_font2 gives fontSize 2; if no
			// id matches, fontSize keeps its old value.
			for (int i = 0; i < FONT_IDS.length; i++)
				if (rgFont.getCheckedRadioButtonId() == FONT_IDS[i])
					settings.fontSize = i;
			settings.pushSwitch = cbPush.isChecked() ? 1 : 0;
			settings.infoHint = cbInfo.isChecked() ? 1 : 0;
			settings.warnHint = cbWarn.isChecked() ? 1 : 0;
			settings.save();
		}
		finish();
	}
}
