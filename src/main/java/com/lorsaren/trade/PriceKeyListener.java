/*
 * On each key event it copies the price field's text onto buyPriceButton and sellPriceButton
 * unless the text is exactly "对手价", and it returns false without consuming the key.
 */
package com.lorsaren.trade;

import android.view.KeyEvent;
import android.view.View;

final class PriceKeyListener implements View.OnKeyListener
{
	private JTradeOrder order;
	
	PriceKeyListener(JTradeOrder owner)
	{
		order = owner;
	}

	public boolean onKey(View view, int keyCode, KeyEvent event)
	{
		String tempPCS = order.priceEdit.getText().toString();

		if (!tempPCS.equals("对手价"))
		{
			order.buyPriceButton.setText(tempPCS);
			order.sellPriceButton.setText(tempPCS);
		}
		return false;
	}
	
}
