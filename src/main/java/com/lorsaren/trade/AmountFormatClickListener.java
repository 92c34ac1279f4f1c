/*
 * Rewrites the transfer amount field in place: reads numberEdit, replaces an empty entry with "0",
 * passes it through JTradeTransferring.formatAmount and writes the result back.
 */
package com.lorsaren.trade;

import android.view.View;

final class AmountFormatClickListener implements View.OnClickListener
{
	private JTradeTransferring transferring;
	
	AmountFormatClickListener(JTradeTransferring owner)
	{
		transferring = owner;
	}
	
	public void onClick(View view)
	{
		String tempPCS = transferring.numberEdit.getText().toString();
		if (tempPCS.equals("")) tempPCS = "0";
		tempPCS = JTradeTransferring.formatAmount(tempPCS);
		transferring.numberEdit.setText(tempPCS);
	}
	
}
