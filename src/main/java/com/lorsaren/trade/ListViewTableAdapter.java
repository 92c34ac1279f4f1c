/*
 * Supplies a list widget with one cell per entry of ListViewTable.getTitles(). Each cell shows the
 * matching getIcons() drawable stacked above the title.
 */
package com.lorsaren.trade;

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
 * 图形列表适配器
 *
 */
public final class ListViewTableAdapter extends BaseAdapter
{
	/**
	 * table provides the resources for the title color state list; context creates every view and
	 * loads the icon drawables.
	 */
	private ListViewTable table;
	private Context context;

	public ListViewTableAdapter(final ListViewTable table, final Context context)
	{
		super();

		this.table = table;
		this.context = context;
	}

	@Override
	public final int getCount()
	{
		// Only getTitles() sets the count, so getIcons() must be at least as long, or getView
		// fails at the last positions.
		return ListViewTable.getTitles().length;
	}

	@Override
	public final Object getItem(final int arg0)
	{
		return ListViewTable.getTitles()[arg0];
	}

	@Override
	public final long getItemId(final int arg0)
	{
		// The position serves as the id, so ids match items only while the title order is
		// unchanged.
		return arg0;
	}

	@Override
	public final View getView(final int arg0, final View arg1, final ViewGroup arg2)
	{
		// A fresh vertical layout is built on every call; arg1 and arg2 are not read, so no
		// earlier cell view is reused.
		final LinearLayout layout = new LinearLayout(this.context);
		LinearLayout.LayoutParams params;
		layout.setOrientation(LinearLayout.VERTICAL);

		final ImageView image = new ImageView(this.context);
		image.setBackgroundDrawable(this.context.getResources().getDrawable(ListViewTable.getIcons()[arg0]));
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		layout.addView(image, params);

		final TextView text = new TextView(this.context);
		text.setText(ListViewTable.getTitles()[arg0]);
		// Using a color state list lets the title color follow the cell's state as the
		// textviewstyle resource defines it.
		text.setTextColor(this.table.getResources().getColorStateList(R.drawable.textviewstyle));
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		layout.addView(text, params);

		return layout;
	}
}
