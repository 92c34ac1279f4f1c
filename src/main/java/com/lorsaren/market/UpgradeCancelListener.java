/*
 * Cancelling the upgrade dialog, by back key or by touching outside it, still lets the product
 * notice appear when it is due.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

final class UpgradeCancelListener implements DialogInterface.OnCancelListener {
	private JMarketView view;

	UpgradeCancelListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		view.showProductNoticeIfNeeded();
	}
}
