package com.lorsaren.trade;

import android.view.View;

final class SetUpRefreshListener implements View.OnClickListener {

	private JTradeSetUp setUp;

	SetUpRefreshListener(JTradeSetUp setUp) {
		this.setUp = setUp;
	}

	/**
	 * Delegates to refreshSettings; nothing is read from the popup.
	 */
	@Override
	public final void onClick(View arg0) {
		JTradeSetUp.saveSettings(setUp);
	}
}
