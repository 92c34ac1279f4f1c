package com.lorsaren.trade;

import android.view.View;

final class ListViewFirstClickListener implements View.OnClickListener
{
	private QueryTranTable table;
	
	ListViewFirstClickListener(QueryTranTable owner)
	{
		table = owner;
	}
	
	public void onClick(View view)
	{
		// Opens ListViewTable with type 1, then asks tradeHelper for positions.
		table.startWithType(ListViewTable.class, 1);
		table.tradeHelper.queryPositions();
	}
	
}
