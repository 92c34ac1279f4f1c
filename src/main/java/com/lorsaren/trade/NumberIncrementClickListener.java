/*
 * Plus button of the order quantity field: the current text, or displayQty when it is empty, goes
 * through JTradeOrder.incrementPrice and the result replaces the field.
 */
package com.lorsaren.trade;

import android.view.View;

final class NumberIncrementClickListener implements View.OnClickListener
{
	private JTradeOrder order;
	
	NumberIncrementClickListener(JTradeOrder owner)
	{
		order = owner;
	}
	
	public void onClick(View view)
	{
		String tempPCS = order.numberEdit.getEditableText().toString();

		// Empty input starts from displayQty; unlike decrementing, no upper limit is checked
		// here.
		if (tempPCS.equals(""))
		{
			tempPCS = order.tradeService.displayQty;
		}

		tempPCS = JTradeOrder.incrementPrice(tempPCS);
		order.numberEdit.setText(tempPCS);
	}
	
}
