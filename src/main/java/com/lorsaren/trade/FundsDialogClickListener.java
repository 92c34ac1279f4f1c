/*
 * A dialog button callback that holds its JTradeFunds owner; onClick ignores every button and does
 * nothing.
 */
package com.lorsaren.trade;

import android.content.DialogInterface;

final class FundsDialogClickListener implements android.content.DialogInterface.OnClickListener
{
	private JTradeFunds funds;
	
	FundsDialogClickListener(JTradeFunds owner)
	{
		funds = owner;
	}

	public void onClick(DialogInterface dialog, int which)
	{
	}
	
}
