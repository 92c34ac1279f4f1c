package com.lorsaren.trade;

import android.view.View;

final class TransferListViewTwoListener implements View.OnClickListener
{
	private JTradeTransferring transferring;
	
	TransferListViewTwoListener(JTradeTransferring owner)
	{
		transferring = owner;
	}
	
	public void onClick(View view)
	{
		// Opens ListViewTable with type 2, then asks tradeSession for entrusts.
		transferring.startWithType(ListViewTable.class, 2);
		transferring.tradeSession.queryEntrust();
	}
	
}
