/*
 * Dialog button handler that records in the shared settings that the user refused upgrade prompts,
 * then continues to the product notice.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

import com.common.AppConfig;

/**
 * "不再提示": the upgrade prompt is not shown again; the product notice may follow.
 */
final class UpgradeIgnoreListener implements DialogInterface.OnClickListener {
	private JMarketView view;

	UpgradeIgnoreListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 1 is the value this handler stores to stop the prompt; save() writes it before the
		// product notice is shown.
		AppConfig.getInstance().settings.showGoUp = 1;
		AppConfig.getInstance().settings.save();
		view.showProductNoticeIfNeeded();
	}
}
