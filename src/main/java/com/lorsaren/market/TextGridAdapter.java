/*
 * Adapter for the home text grid. getCount and getItem read the names array passed in, and getView
 * builds one centred white label for each name.
 */
package com.lorsaren.market;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 首页的板块文字菜单，每格一个板块名。
 */
final class TextGridAdapter extends BaseAdapter {
	private JMarketView view;
	private Context context;
	private String[] names;

	TextGridAdapter(JMarketView view, Context context, String[] names) {
		this.view = view;
		this.context = context;
		this.names = names;
	}

	@Override
	public final int getCount() {
		// A null array gives an empty grid instead of an exception.
		return names != null ? names.length : 0;
	}

	@Override
	public final Object getItem(int position) {
		return names[position];
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, which TextGridItemListener then turns into a menu entry.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The label uses the Context passed in, while its padding of 8 dp above and below is
		// converted through the market view's dpToPx.
		TextView text = new TextView(context);
		text.setText(names[position]);
		text.setTextSize(18);
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, view.dpToPx(8), 0, view.dpToPx(8));
		return text;
	}
}
