/*
 * Rewrites the transfer amount field in place: reads numberEdit, replaces an empty entry with "0",
 * converts it with JTradeTransferring.toDisplayAmount and stores the result back.
 */
package com.lorsaren.trade;

import android.view.View;

final class AmountHalveClickListener implements View.OnClickListener
{
	private JTradeTransferring transferring;
	
	AmountHalveClickListener(JTradeTransferring owner)
	{
		transferring = owner;
	}
	
	public void onClick(View view)
	{
		String tempPCS = transferring.numberEdit.getText().toString();
		if (tempPCS.equals("")) tempPCS = "0";
		tempPCS = JTradeTransferring.toDisplayAmount(tempPCS);
		transferring.numberEdit.setText(tempPCS);
	}
	
}
