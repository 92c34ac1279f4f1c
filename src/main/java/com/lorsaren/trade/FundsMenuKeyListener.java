/*
 * Closes the funds menuPopup when the Menu key arrives while it is showing; it always returns
 * false, so the key is never consumed.
 */
package com.lorsaren.trade;

import android.view.KeyEvent;
import android.view.View;

final class FundsMenuKeyListener implements View.OnKeyListener
{
	private JTradeFunds funds;
	
	FundsMenuKeyListener(JTradeFunds owner)
	{
		funds = owner;
	}

	public boolean onKey(View view, int keyCode, KeyEvent event)
	{
			if (keyCode == KeyEvent.KEYCODE_MENU)
			{
				if (funds.menuPopup.isShowing()) funds.menuPopup.dismiss();
			}
			return false;
	}
	
}
