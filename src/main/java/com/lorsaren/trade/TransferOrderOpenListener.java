/*
 * On click, asks the JTradeTransferring owner to open the JTradeOrder activity through its
 * launchActivity method.
 */
package com.lorsaren.trade;

import android.view.View;

final class TransferOrderOpenListener implements View.OnClickListener
{
	private JTradeTransferring transferring;
	
	TransferOrderOpenListener(JTradeTransferring owner)
	{
		transferring = owner;
	}
	
	public void onClick(View view)
	{
		transferring.launchActivity(JTradeOrder.class);
	}
	
}
