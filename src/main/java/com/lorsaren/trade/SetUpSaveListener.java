/*
 * Save button handler bound to one JTradeSetUp; each click calls the static saveSettings with that
 * screen.
 */
package com.lorsaren.trade;

import android.view.View;

final class SetUpSaveListener implements View.OnClickListener {

	private JTradeSetUp setUp;

	SetUpSaveListener(JTradeSetUp setUp) {
		this.setUp = setUp;
	}

	/**
	 * Delegates to saveSettings; nothing is read from the popup.
	 */
	@Override
	public final void onClick(View arg0) {
		JTradeSetUp.saveSettings(setUp);
	}
}
