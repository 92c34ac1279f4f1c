/*
 * Minus button of the order quantity field: it reads the field, falls back to the service's
 * displayQty when the field is empty, and writes back the result of JTradeOrder.decrementPrice.
 */
package com.lorsaren.trade;

import android.view.View;

final class NumberDecrementClickListener implements View.OnClickListener
{
	private JTradeOrder order;
	
	NumberDecrementClickListener(JTradeOrder owner)
	{
		order = owner;
	}
	
	public void onClick(View view)
	{
		String tempPCS = order.numberEdit.getEditableText().toString();

		// An empty field falls back to displayQty. A value of exactly "1" is never decremented.
		if (tempPCS.equals(""))
		{
			tempPCS = order.tradeService.displayQty;
		}

		// The test compares text, so "01" or "1.0" is still decremented.
		if (!tempPCS.equals("1"))
		{
			tempPCS = JTradeOrder.decrementPrice(tempPCS);
			order.numberEdit.setText(tempPCS);
		}
	}
	
}
