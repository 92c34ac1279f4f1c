/*
 * Confirm button handler of the upgrade dialog: it passes the view and the market data's accountNo
 * to JMarketView.startUpgradeDownload.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

/**
 * "升级": downloads the new version from the address the auth reply gave (accountNo holds it).
 */
final class UpgradeListener implements DialogInterface.OnClickListener {
	private JMarketView view;

	UpgradeListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		JMarketView.startUpgradeDownload(view, view.marketData.accountNo);
	}
}
