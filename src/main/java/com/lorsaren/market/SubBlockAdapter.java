/*
 * Adapter for the sub-market drop-down. The row count and labels come from view.subBlockNames, and
 * the row at view.selectedSubBlock is drawn highlighted.
 */
package com.lorsaren.market;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 子市场下拉列表，当前选中项高亮。
 */
final class SubBlockAdapter extends BaseAdapter {
	private JMarketView view;

	SubBlockAdapter(JMarketView view) {
		this.view = view;
	}

	@Override
	public final int getCount() {
		return view.subBlockNames.size();
	}

	@Override
	public final Object getItem(int position) {
		return view.subBlockNames.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Every row is a new TextView, so its colours always follow the current selectedSubBlock.
		TextView text = new TextView(view);
		text.setText((String) view.subBlockNames.get(position));
		text.setTextSize(16);
		// Sizes go through dpToPx, so rows are 38 dp high and indented 10 dp at any screen
		// density.
		text.setHeight(view.dpToPx(38));
		text.setPadding(view.dpToPx(10), 0, 0, 0);
		text.setGravity(android.view.Gravity.CENTER_VERTICAL);
		// SubBlockItemListener sets selectedSubBlock and then calls notifyDataSetChanged, which
		// redraws the rows with the new highlight.
		if (position == view.selectedSubBlock) {
			text.setTextColor(Color.YELLOW);
			text.setBackgroundColor(0xFF2A4A7A);
		} else {
			text.setTextColor(Color.WHITE);
			text.setBackgroundColor(0xFF202020);
		}
		return text;
	}
}
