/*
 * Feeds the quote menu grid from whatever page JMarketView.quoteView shows at the moment. The
 * count and labels come from getMenuLabels and the icon at each position from getMenuIcons, so the
 * two arrays must stay the same length and order. getView builds a new icon-over-text cell on
 * every call instead of using convertView.
 */
package com.lorsaren.market;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.view.android.jingwangantaixianhuo.R;

/**
 * 行情菜单的Adapter，每项为图标加文字，内容随当前页面而变。
 */
final class MenuAdapter extends BaseAdapter {
	private JMarketView view;
	private Context context;

	MenuAdapter(JMarketView view, Context context) {
		this.view = view;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return view.quoteView.getMenuLabels().length;
	}

	@Override
	public final Object getItem(int position) {
		return view.quoteView.getMenuLabels()[position];
	}

	@Override
	public final long getItemId(int position) {
		// The id is the position, which is also the index into the page's menu arrays.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		ImageView image = new ImageView(context);
		image.setBackgroundDrawable(context.getResources().getDrawable(view.quoteView.getMenuIcons()[position]));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		layout.addView(image, params);

		TextView text = new TextView(context);
		text.setText(view.quoteView.getMenuLabels()[position]);
		// A colour state list, so the label colour follows the cell's pressed or selected state.
		text.setTextColor(view.getResources().getColorStateList(R.drawable.textviewstyle));
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.CENTER;
		layout.addView(text, params1);
		return layout;
	}
}
