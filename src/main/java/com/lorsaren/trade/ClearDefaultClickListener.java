package com.lorsaren.trade;

import android.view.View;

final class ClearDefaultClickListener implements View.OnClickListener
{
	private JTradeOrder order;
	
	ClearDefaultClickListener(JTradeOrder owner)
	{
		order = owner;
	}

	public void onClick(View view)
	{
		// Clears numberEdit only while it still equals displayQty, keeping any user edits.
		if (order.numberEdit.getText().toString().equals(order.tradeService.displayQty)) order.numberEdit.setText("");
	}
	
}
