/*
 * On click, toggles the soft keyboard through InputMethodManager and, when the price field holds
 * exactly "对手价", empties it so a price can be typed.
 */
package com.lorsaren.trade;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SoftInputClickListener implements View.OnClickListener
{
	private JTradeOrder order;
	
	SoftInputClickListener(JTradeOrder owner)
	{
		order = owner;
	}

	public void onClick(View view)
	{
		InputMethodManager inputManager = (InputMethodManager) order.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		// Any other price text is left as it is, so a price the user has typed survives the
		// toggle.
		if (order.priceEdit.getText().toString().equals("对手价")) order.priceEdit.setText("");
	}
	
}
