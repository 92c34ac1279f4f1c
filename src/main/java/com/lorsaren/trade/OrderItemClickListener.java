/*
 * Handles taps in the order popup menu list: logs the tapped position, passes it to
 * JTradeOrder.onMenuItemSelected, then dismisses menuPopup so the menu closes after each choice.
 */
package com.lorsaren.trade;

import android.view.View;
import android.widget.AdapterView;

final class OrderItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	private JTradeOrder order;
	

	OrderItemClickListener(JTradeOrder owner)
	{
		order = owner;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		System.out.println("jquoteactivity-------------------->" + position);
		order.onMenuItemSelected(position);
		order.menuPopup.dismiss();
	}
}
