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

		// 82 is KeyEvent.KEYCODE_MENU. Returning false lets the key pass on to other handlers.
		if (keyCode == 82) {
			if (table.menuPopup.isShowing()) {
				table.menuPopup.dismiss();
			}
		}

		return false;
	}

}
