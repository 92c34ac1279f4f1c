/*
 * Supplies the block bar's buttons from a title array and builds a new TextView on every getView
 * call, reusing none. Selection lives in the owning JMarketView's selectedFlags list, not in this
 * adapter. select clears every flag, sets the one at the index and notifies observers so the bar
 * rebuilds. getView reads the flag back for each button.
 */
package com.lorsaren.market;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.view.android.jingwangantaixianhuo.R;

/**
 * 底部板块栏的Adapter。选中状态保存在 view.selectedFlags 中，每个板块一个 Boolean。
 */
final class BlockAdapter extends BaseAdapter {
	private JMarketView view;
	private Context context;
	private String[] titles;

	BlockAdapter(JMarketView view, Context context, String[] titles) {
		this.view = view;
		this.context = context;
		this.titles = titles;
	}

	final void select(int index) {
		clearSelection();
		// An index outside the flags, such as -1, leaves every block unselected.
		if (index >= 0 && index < view.selectedFlags.size())
			view.selectedFlags.set(index, true);
		notifyDataSetChanged();
	}

	final void clearSelection() {
		for (int i = 0; i < view.selectedFlags.size(); i++)
			view.selectedFlags.set(i, false);
	}

	@Override
	public final int getCount() {
		// A null title array gives an empty bar.
		return titles != null ? titles.length : 0;
	}

	@Override
	public final Object getItem(int position) {
		return titles[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * The block's category index, as setStockData received it in itemTypes.
	 */
	@Override
	public final int getItemViewType(int position) {
		return view.itemTypes[position];
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView text = new TextView(context);
		text.setText(titles[position]);
		text.setTextSize(16);
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER);
		text.setPadding(view.dpToPx(12), view.dpToPx(6), view.dpToPx(12), view.dpToPx(6));
		text.setBackgroundResource(R.drawable.btn_listblock_bg);
		// Unboxing needs a Boolean in selectedFlags for every position below getCount.
		text.setSelected((Boolean) view.selectedFlags.get(position));
		return text;
	}
}
