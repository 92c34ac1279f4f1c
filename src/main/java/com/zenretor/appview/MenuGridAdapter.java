/*
 * Adapter for the login menu grid: count, items and titles come from JMain.getMenuTitles, and
 * icons from JMain.getMenuIcons at the same index. The two arrays must keep the same length and
 * order, since the count follows the titles alone.
 */
package com.zenretor.appview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.view.android.jingwangantaixianhuo.R;

/**
 * 登录页菜单
 */
final class MenuGridAdapter extends BaseAdapter {
	private JMain main;
	private Context context;

	MenuGridAdapter(JMain main, Context context) {
		this.main = main;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return JMain.getMenuTitles().length;
	}

	@Override
	public final Object getItem(int position) {
		// getItem returns the title text, and getItemId is the position itself.
		return JMain.getMenuTitles()[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, android.view.ViewGroup parent) {
		// The icon above its title, both centred.
		LinearLayout layout = new LinearLayout(this.context);
		LinearLayout.LayoutParams params;
		layout.setOrientation(LinearLayout.VERTICAL);

		ImageView image = new ImageView(this.context);
		// An icons array shorter than the titles throws ArrayIndexOutOfBoundsException here.
		image.setBackgroundDrawable(this.context.getResources().getDrawable(JMain.getMenuIcons()[position]));
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		layout.addView(image, params);

		TextView text = new TextView(this.context);
		text.setText(JMain.getMenuTitles()[position]);
		// The color comes from a state list resource, so the title color can change with the
		// pressed or selected state.
		text.setTextColor(this.main.getResources().getColorStateList(R.drawable.textviewstyle));
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		layout.addView(text, params);

		return layout;
	}
}
