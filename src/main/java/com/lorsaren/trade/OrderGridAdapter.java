/*
 * Supplies the cells of a menu grid, one for each entry in JTradeOrder.getMenuItems(). Each cell
 * is a vertical LinearLayout that holds the entry's icon from JTradeOrder.getMenuIcons() above its
 * label, both centred. The owning JTradeOrder is used only to resolve the label's colour state
 * list.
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

/***
 * 菜单项的Adapter，每项为图标加文字。
 */
public final class OrderGridAdapter extends BaseAdapter
{

	private Context context;
	private JTradeOrder order;
	

	public OrderGridAdapter(JTradeOrder owner, Context context)
	{
		this.order = owner;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		// The count follows the label array, so getMenuIcons() must hold at least as many entries,
		// or getView throws an index error at the last positions.
		return JTradeOrder.getMenuItems().length;
	}

	@Override
	public Object getItem(int position)
	{
		return JTradeOrder.getMenuItems()[position];
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position itself, so ids are stable only while the label array keeps its
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is not reused, so every call builds a new layout and new child views.
		LinearLayout llayout = new LinearLayout(context);
		llayout.setOrientation(LinearLayout.VERTICAL);

		ImageView iview = new ImageView(context);
		iview.setBackgroundDrawable(context.getResources().getDrawable(JTradeOrder.getMenuIcons()[position]));
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pm.gravity = Gravity.CENTER;
		llayout.addView(iview, pm);
		
		TextView tview = new TextView(context);
		tview.setText(JTradeOrder.getMenuItems()[position]);
		// The colour state list comes from the owner's resources and lets the label colour follow
		// the cell's pressed or selected state.
		tview.setTextColor(order.getResources().getColorStateList(R.drawable.textviewstyle));
		LinearLayout.LayoutParams pm1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pm1.gravity = Gravity.CENTER;
		llayout.addView(tview, pm1);
		return llayout;
	}

}
