/*
 * Menu popup item handler: the clicked position goes to JMain.onMenuItemSelected, and only then is
 * the popup closed.
 */
package com.zenretor.appview;

import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
	private JMain main;

	MenuItemClickListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		main.onMenuItemSelected(position);
		main.menuPopup.dismiss();
	}
}
