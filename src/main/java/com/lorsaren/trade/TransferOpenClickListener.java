/*
 * On click, asks the JTradeTransferring owner to open the JTradeOrder activity through its
 * launchActivity method.
 */
package com.lorsaren.trade;

import android.view.View;

final class TransferOpenClickListener implements View.OnClickListener
{
	private JTradeTransferring transferring;
	
	TransferOpenClickListener(JTradeTransferring owner)
	{
		transferring = owner;
	}
	
	public void onClick(View view)
	{
		transferring.launchActivity(JTradeOrder.class);
	}
	
}
