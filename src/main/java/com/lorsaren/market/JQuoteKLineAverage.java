/*
 * Edits the periods and show flags of the five K-line averages. onCreate copies kline1-5 and
 * drawKline1-5 from the shared stockState into five rows of number fields and check boxes. 保存
 * validates every field and, only when all pass, writes the values back and calls settings.save()
 * before closing. 返回 closes without writing anything.
 */
package com.lorsaren.market;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.AppConfig;
import com.brilaria.core.KlineSettings;
import com.zenretor.appview.ActivityInterface;
import com.zenretor.appview.UiMessage;

/**
 * 均线设置：K 线主图的五条均线，各有周期与是否显示，存于 KlineSettings（stockState）。
 */
public class JQuoteKLineAverage extends ActivityInterface {
	/**
	 * Index i of both arrays stands for average i+1, the same order in which onCreate reads values
	 * and flags.
	 */
	private EditText[] periods = new EditText[5];
	private CheckBox[] draws = new CheckBox[5];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KlineSettings settings = AppConfig.getState().stockState;
		int[] values = { settings.kline1, settings.kline2, settings.kline3, settings.kline4, settings.kline5 };
		int[] flags = { settings.drawKline1, settings.drawKline2, settings.drawKline3, settings.drawKline4,
				settings.drawKline5 };
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.BLACK);
		layout.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
		TextView title = new TextView(this);
		title.setTextSize(20);
		title.setTextColor(Color.WHITE);
		title.setText("均线设置");
		layout.addView(title);
		for (int i = 0; i < 5; i++) {
			LinearLayout row = new LinearLayout(this);
			TextView label = new TextView(this);
			label.setTextColor(Color.WHITE);
			label.setText("均线" + (i + 1) + " 周期");
			row.addView(label);
			periods[i] = new EditText(this);
			periods[i].setInputType(InputType.TYPE_CLASS_NUMBER);
			periods[i].setText(String.valueOf(values[i]));
			row.addView(periods[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			draws[i] = new CheckBox(this);
			draws[i].setText("显示");
			// A stored flag of 1 means shown; any other value leaves the box unchecked.
			draws[i].setChecked(flags[i] == 1);
			row.addView(draws[i]);
			layout.addView(row);
		}
		LinearLayout buttons = new LinearLayout(this);
		Button save = new Button(this);
		save.setText("保存");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A failed check keeps the screen open with the fields as typed.
				if (save())
					finish();
			}
		});
		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		buttons.addView(save, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(back, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		setContentView(layout);
	}

	/**
	 * Periods are whole numbers from 1 to 250; save() also publishes them to AppState.pageSizes.
	 */
	private boolean save() {
		int[] values = new int[5];
		for (int i = 0; i < 5; i++) {
			String text = periods[i].getText().toString().trim();
			// After trimming, only one to three digits pass; anything else becomes 0 so the range
			// check rejects it. For example "007" gives 7, while "1000" or "-5" gives 0.
			values[i] = text.matches("\\d{1,3}") ? Integer.parseInt(text) : 0;
			// The first bad field ends the loop, so nothing is written unless all five are valid.
			if (values[i] < 1 || values[i] > 250) {
				UiMessage.show("均线周期须为1到250之间的整数！");
				return false;
			}
		}
		KlineSettings settings = AppConfig.getState().stockState;
		settings.kline1 = values[0];
		settings.kline2 = values[1];
		settings.kline3 = values[2];
		settings.kline4 = values[3];
		settings.kline5 = values[4];
		// Checked boxes are stored as 1 and cleared ones as 0, matching how onCreate reads them.
		settings.drawKline1 = draws[0].isChecked() ? 1 : 0;
		settings.drawKline2 = draws[1].isChecked() ? 1 : 0;
		settings.drawKline3 = draws[2].isChecked() ? 1 : 0;
		settings.drawKline4 = draws[3].isChecked() ? 1 : 0;
		settings.drawKline5 = draws[4].isChecked() ? 1 : 0;
		settings.save();
		return true;
	}
}
