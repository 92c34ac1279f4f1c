/*
 * Key listener on the menu popup that closes the popup when the menu key arrives while the popup
 * is showing.
 */
package com.lorsaren.market;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyListener implements View.OnKeyListener {
	private JMarketView view;

	MenuKeyListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// The menu key again closes the popup.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (view.menuPopup.isShowing())
				view.menuPopup.dismiss();
		}
		// Returning false lets every key, the menu key included, go on to its default handling.
		return false;
	}
}
