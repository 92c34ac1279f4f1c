/*
 * Closes the transfer screen's menuPopup when the Menu key arrives while it is showing; it always
 * returns false, so the key is never consumed by this listener.
 */
package com.lorsaren.trade;

import android.view.KeyEvent;
import android.view.View;

final class TransferMenuKeyListener implements View.OnKeyListener
{
	private JTradeTransferring transferring;
	
	TransferMenuKeyListener(JTradeTransferring owner)
	{
		transferring = owner;
	}

	public boolean onKey(View view, int keyCode, KeyEvent event)
	{
			if (keyCode == KeyEvent.KEYCODE_MENU)
			{
				if (transferring.menuPopup.isShowing()) transferring.menuPopup.dismiss();
			}
			return false;
	}
	
}
