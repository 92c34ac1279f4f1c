/*
 * Empties priceEdit on any touch event, including moves and releases, and returns false so the
 * field still handles the touch.
 */
package com.lorsaren.trade;

import android.view.MotionEvent;
import android.view.View;

final class PriceTouchListener implements View.OnTouchListener
{
	private JTradeOrder order;
	
	PriceTouchListener(JTradeOrder owner)
	{
		order = owner;
	}

	public boolean onTouch(View view, MotionEvent event)
	{
		order.priceEdit.setText("");
		return false;
	}
	
}
