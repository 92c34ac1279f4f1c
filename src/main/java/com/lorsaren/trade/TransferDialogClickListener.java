/*
 * A dialog button callback that holds its JTradeTransferring owner; onClick ignores every button,
 * whichever one was pressed, and does nothing.
 */
package com.lorsaren.trade;

import android.content.DialogInterface;

final class TransferDialogClickListener implements android.content.DialogInterface.OnClickListener
{
	private JTradeTransferring transferring;
	
	TransferDialogClickListener(JTradeTransferring owner)
	{
		transferring = owner;
	}

	public void onClick(DialogInterface dialog, int which)
	{
	}
	
}
