package com.lorsaren.trade;

import android.view.View;

final class TransferListViewOneListener implements View.OnClickListener
{
	private JTradeTransferring transferring;
	
	TransferListViewOneListener(JTradeTransferring owner)
	{
		transferring = owner;
	}
	
	public void onClick(View view)
	{
		// Opens ListViewTable with type 1, then asks tradeSession for positions.
		transferring.startWithType(ListViewTable.class, 1);
		transferring.tradeSession.queryPositions();
	}
	
}
