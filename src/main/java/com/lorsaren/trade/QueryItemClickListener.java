/*
 * Handles taps in the query popup menu list: logs the tapped position, passes it to
 * QueryTranTable.handleMenuItem, then dismisses menu so it closes after each choice.
 */
package com.lorsaren.trade;

import android.view.View;
import android.widget.AdapterView;

final class QueryItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	private QueryTranTable table;
	
	QueryItemClickListener(QueryTranTable owner)
	{
		table = owner;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		System.out.println("jquoteactivity-------------------->" + position);
		table.handleMenuItem(position);
		table.menu.dismiss();
	}
	
}
