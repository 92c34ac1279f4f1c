/*
 * On click, asks the QueryTranTable owner to open the JTradeOrder activity through launchActivity.
 */
package com.lorsaren.trade;

import android.view.View;

final class OpenOrderClickListener implements View.OnClickListener
{
	private QueryTranTable table;
	
	OpenOrderClickListener(QueryTranTable owner)
	{
		table = owner;
	}
	
	public void onClick(View view)
	{
		table.launchActivity(JTradeOrder.class);
	}
	
}
