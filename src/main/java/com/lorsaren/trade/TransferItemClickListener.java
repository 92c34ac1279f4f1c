/*
 * Handles taps in the transfer popup menu list: logs the tapped position, passes it to
 * JTradeTransferring.handleMenuItem, then dismisses menuPopup so the menu closes after each
 * choice.
 */
package com.lorsaren.trade;

import android.view.View;
import android.widget.AdapterView;

final class TransferItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	private JTradeTransferring transferring;
	
	TransferItemClickListener(JTradeTransferring owner)
	{
		transferring = owner;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		System.out.println("jquoteactivity-------------------->" + position);
		transferring.handleMenuItem(position);
		transferring.menuPopup.dismiss();
	}
	
}
