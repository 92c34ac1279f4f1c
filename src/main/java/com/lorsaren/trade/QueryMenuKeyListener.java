/*
 * Closes the query table's menu when the Menu key arrives while it is showing; it always returns
 * false, so the key is never consumed.
 */
package com.lorsaren.trade;

import android.view.KeyEvent;
import android.view.View;

final class QueryMenuKeyListener implements View.OnKeyListener
{
	private QueryTranTable table;
	
	QueryMenuKeyListener(QueryTranTable owner)
	{
		table = owner;
	}

	public boolean onKey(View view, int keyCode, KeyEvent event)
	{
			if (keyCode == KeyEvent.KEYCODE_MENU)
			{
				if (table.menu.isShowing()) table.menu.dismiss();
			}
			return false;
	}
	
}
