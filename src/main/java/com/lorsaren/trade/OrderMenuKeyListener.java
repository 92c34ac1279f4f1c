/*
 * Closes the order menuPopup when the Menu key arrives while it is showing; it always returns
 * false, so the key is never consumed.
 */
package com.lorsaren.trade;

import android.view.KeyEvent;
import android.view.View;

final class OrderMenuKeyListener implements View.OnKeyListener
{
	private JTradeOrder order;
	
	OrderMenuKeyListener(JTradeOrder owner)
	{
		order = owner;
	}

	public boolean onKey(View view, int keyCode, KeyEvent event)
	{
			if (keyCode == KeyEvent.KEYCODE_MENU)
			{
				if (order.menuPopup.isShowing()) order.menuPopup.dismiss();
			}
			return false;
	}
	
}
