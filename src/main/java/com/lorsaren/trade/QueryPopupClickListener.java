/*
 * Toggles the query popup menu. Each click rebuilds the items and refreshes menuAdapter, then
 * either dismisses menu or shows it at the window's lower left, using HorizontalScrollView01's
 * window and raised by ScreenMetrics.topMargin.
 */
package com.lorsaren.trade;

import android.view.Gravity;
import android.view.View;

import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.ScreenMetrics;

final class QueryPopupClickListener implements View.OnClickListener
{
	private QueryTranTable table;
	
	QueryPopupClickListener(QueryTranTable owner)
	{
		table = owner;
	}
	
	public void onClick(View view)
	{
		table.initMenu();
		table.menuAdapter.notifyDataSetChanged();
		// While menu is still null, the click only rebuilds the items and shows nothing.
		if (table.menu != null)
		{
			if (table.menu.isShowing())
			{
				table.menu.dismiss();
			}
			else
			{
				table.menu.showAtLocation((View) table.findViewById(R.id.HorizontalScrollView01), Gravity.LEFT | Gravity.BOTTOM, 0, ScreenMetrics.topMargin);
			}
			
		}
	}
	
}
