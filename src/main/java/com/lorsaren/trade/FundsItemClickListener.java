/*
 * Handles taps in the funds popup menu list: logs the tapped position, passes it to
 * JTradeFunds.handleMenuItem, then dismisses menuPopup so the menu closes after each choice.
 */
package com.lorsaren.trade;

import android.view.View;
import android.widget.AdapterView;

final class FundsItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	private JTradeFunds funds;
	
	FundsItemClickListener(JTradeFunds owner)
	{
		funds = owner;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		System.out.println("jquoteactivity-------------------->" + position);
		funds.handleMenuItem(position);
		funds.menuPopup.dismiss();
	}
	
}
