package com.lorsaren.trade;

import android.view.View;

final class TransferListViewFourListener implements View.OnClickListener
{
	private JTradeTransferring transferring;
	
	TransferListViewFourListener(JTradeTransferring owner)
	{
		transferring = owner;
	}
	
	public void onClick(View view)
	{
		// Opens ListViewTable with type 4, then asks tradeSession for cancellable entrusts.
		transferring.startWithType(ListViewTable.class, 4);
		transferring.tradeSession.queryTodayEntrust();
	}
	
}
