package com.lorsaren.trade;

import android.view.View;

final class ListViewFourClickListener implements View.OnClickListener
{
	private QueryTranTable table;
	
	ListViewFourClickListener(QueryTranTable owner)
	{
		table = owner;
	}
	
	public void onClick(View view)
	{
		// Opens ListViewTable with type 4, then asks tradeHelper for cancellable entrusts.
		table.startWithType(ListViewTable.class, 4);
		table.tradeHelper.queryTodayEntrust();
	}
	
}
