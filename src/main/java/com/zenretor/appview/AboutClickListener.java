/*
 * Button handler bound to JMain; a click runs menu position 1, so it depends on the menu order.
 */
package com.zenretor.appview;

import android.view.View;

final class AboutClickListener implements View.OnClickListener {
	private JMain main;

	AboutClickListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View view) {
		// Same as the menu item "关于".
		main.onMenuItemSelected(1);
	}
}
