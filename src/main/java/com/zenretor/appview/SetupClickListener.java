/*
 * A click handler that ignores its view and runs JMain's menu action 0.
 */
package com.zenretor.appview;

import android.view.View;

final class SetupClickListener implements View.OnClickListener {
	private JMain main;

	SetupClickListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View view) {
		// Same as the menu item "设置".
		main.onMenuItemSelected(0);
	}
}
