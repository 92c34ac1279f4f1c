/*
 * Opens or closes the order screen's menu popup on each click, rebuilding the menu first.
 */
package com.lorsaren.trade;

import android.view.Gravity;
import android.view.View;

import com.zenretor.appview.ScreenMetrics;

import com.view.android.jingwangantaixianhuo.R;

final class PopupToggleClickListener implements View.OnClickListener
{
	private JTradeOrder order;

	PopupToggleClickListener(final JTradeOrder order)
	{
		this.order = order;
	}

	@Override
	public final void onClick(final View v)
	{
		// initMenu runs before notifyDataSetChanged so the adapter redraws from the rebuilt menu.
		this.order.initMenu();

		// 通知数据已经改变
		this.order.menuAdapter.notifyDataSetChanged();

		// If menuPopup is null, the click only rebuilds the menu.
		if (this.order.menuPopup != null)
		{
			if (this.order.menuPopup.isShowing())
			{
				this.order.menuPopup.dismiss();
			}
			else
			{
				// Anchored at the bottom-left of LinearLayout05's window, offset 0 across and
				// ScreenMetrics.topMargin up.
				this.order.menuPopup.showAtLocation((View) this.order.findViewById(R.id.LinearLayout05), Gravity.LEFT | Gravity.BOTTOM, 0, ScreenMetrics.topMargin);
			}
		}
	}
}
