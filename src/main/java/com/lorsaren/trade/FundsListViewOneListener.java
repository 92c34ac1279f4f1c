package com.lorsaren.trade;

import android.view.View;

final class FundsListViewOneListener implements View.OnClickListener
{
	private JTradeFunds funds;
	
	FundsListViewOneListener(JTradeFunds owner)
	{
		funds = owner;
	}
	
	public void onClick(View view)
	{
		// Opens ListViewTable with type 1, then asks tradeController for positions.
		funds.startWithType(ListViewTable.class, 1);
		funds.tradeController.queryPositions();
	}
	
}
