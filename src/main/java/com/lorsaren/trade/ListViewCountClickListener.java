package com.lorsaren.trade;

import android.view.View;

final class ListViewCountClickListener implements View.OnClickListener
{
	private QueryTranTable table;
	
	ListViewCountClickListener(QueryTranTable owner)
	{
		table = owner;
	}
	
	public void onClick(View view)
	{
		// Opens ListViewTable with type 2, then asks tradeHelper for entrusts.
		table.startWithType(ListViewTable.class, 2);
		table.tradeHelper.queryEntrust();
	}
	
}
