/*
 * Read-only screen that fills two text views from string resources, the app name and the version
 * with a 版本 prefix, and closes on a click.
 */
package com.lorsaren.system;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.view.android.jingwangantaixianhuo.R;

/**
 * 关于: the product name and version.
 */
public class JProductAbout extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_productabout);
		((TextView) findViewById(R.id.tv_aboutname)).setText(getString(R.string.app_name));
		((TextView) findViewById(R.id.tv_aboutversion)).setText("版本：" + getString(R.string.app_version));
		findViewById(R.id.btn_aboutback).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only the back button is registered, so every click that reaches here closes the screen.
		finish();
	}
}
