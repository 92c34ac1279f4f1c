/*
 * Key listener bound to JMain; it always returns false, so every key event, including the menu
 * key, continues to the other handlers.
 */
package com.zenretor.appview;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyListener implements View.OnKeyListener {
	private JMain main;

	MenuKeyListener(JMain main) {
		this.main = main;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		// The menu key again closes the popup.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (main.menuPopup.isShowing())
				main.menuPopup.dismiss();
		}
		return false;
	}
}
