/*
 * Copies each item picked in the spinner it is attached to onto the owner's bankSpinnerB, by
 * position; onNothingSelected is empty, so a cleared selection changes nothing.
 */
package com.lorsaren.trade;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener
{
	private JTradeTransferring transferring;
	
	SpinnerSelectionListener(JTradeTransferring owner)
	{
		transferring = owner;
	}
	
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		transferring.bankSpinnerB.setSelection(position);
	}

	public void onNothingSelected(AdapterView<?> parent)
	{
	}
	
}
