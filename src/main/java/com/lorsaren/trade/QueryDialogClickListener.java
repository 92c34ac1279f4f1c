/*
 * A dialog button callback that holds its QueryTranTable owner; onClick ignores every button and
 * does nothing.
 */
package com.lorsaren.trade;

import android.content.DialogInterface;

final class QueryDialogClickListener implements android.content.DialogInterface.OnClickListener
{
	private QueryTranTable table;
	
	QueryDialogClickListener(QueryTranTable owner)
	{
		table = owner;
	}

	public void onClick(DialogInterface dialog, int which)
	{
	}
	
}
