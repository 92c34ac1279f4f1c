/*
 * Confirm button of the product notice dialog: it sets settings.noticeFlag to 1 and saves the
 * settings at once; the button's default behaviour closes the dialog.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

import com.common.AppConfig;

/**
 * The product notice is shown once: confirming it sets the same flag the login screen's
 * "不再提示" box sets.
 */
final class NoticeConfirmListener implements DialogInterface.OnClickListener {
	private JMarketView view;

	NoticeConfirmListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppConfig.getInstance().settings.noticeFlag = 1;
		AppConfig.getInstance().settings.save();
	}
}
