/*
 * Mirrors the price field's text onto the buy and sell price buttons on every change, but leaves
 * them unchanged while the field reads exactly "对手价"; the before and after hooks are empty.
 */
package com.lorsaren.trade;

import android.text.Editable;
import android.text.TextWatcher;

final class PriceTextWatcher implements TextWatcher
{
	private JTradeOrder order;
	
	PriceTextWatcher(JTradeOrder owner)
	{
		order = owner;
	}

	public void afterTextChanged(Editable editable)
	{
	}

	public void beforeTextChanged(CharSequence text, int start, int count, int after)
	{
	}

	public void onTextChanged(CharSequence text, int start, int before, int count)
	{
		// The text argument is ignored; priceEdit is read again, so the buttons always get the
		// field's current full content.
		String tempPCS = order.priceEdit.getText().toString();

		if (!tempPCS.equals("对手价"))
		{
			order.buyPriceButton.setText(tempPCS);
			order.sellPriceButton.setText(tempPCS);
		}
	}
	
}
