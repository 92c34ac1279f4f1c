/*
 * On click, asks the JTradeFunds owner to open the JTradeOrder activity through launchActivity.
 */
package com.lorsaren.trade;

import android.view.View;

final class FundsOpenClickListener implements View.OnClickListener
{
	private JTradeFunds funds;
	
	FundsOpenClickListener(JTradeFunds owner)
	{
		funds = owner;
	}
	
	public void onClick(View view)
	{
		funds.launchActivity(JTradeOrder.class);
	}
	
}
