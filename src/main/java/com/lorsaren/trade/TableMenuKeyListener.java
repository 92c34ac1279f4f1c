package com.lorsaren.trade;

import android.view.KeyEvent;
import android.view.View;

final class TableMenuKeyListener implements View.OnKeyListener {

	private ListViewTable table;

	TableMenuKeyListener(ListViewTable table) {
		this.table = table;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

		// Returning false lets the key pass on to other handlers.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (table.menuPopup.isShowing()) {
				table.menuPopup.dismiss();
			}
		}

		return false;
	}

}
