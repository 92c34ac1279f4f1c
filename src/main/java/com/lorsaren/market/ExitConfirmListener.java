/*
 * Confirm button of the exit dialog. It takes the app down in a fixed order.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

/**
 * Leaves the app: the background service stops, the usage totals are saved and the market
 * screen closes (onDestroy drops the quote session).
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
	private JMarketView view;

	ExitConfirmListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The service is stopped and the totals saved before finish, while the activity is still
		// alive.
		view.stopSuspendService();
		JMarketView.saveUsageStats();
		view.finish();
	}
}
