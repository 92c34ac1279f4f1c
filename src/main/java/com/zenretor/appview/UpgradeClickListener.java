/*
 * A dialog button handler that starts UpgradeDownloading from JMain and passes the quote service's
 * accountNo as the "url" extra; the dialog and button index are ignored.
 */
package com.zenretor.appview;

import android.content.DialogInterface;
import android.content.Intent;

import com.lorsaren.system.UpgradeDownloading;

final class UpgradeClickListener implements DialogInterface.OnClickListener {
	private JMain main;

	UpgradeClickListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// accountNo holds the upgrade address of the auth reply.
		Intent intent = new Intent();
		intent.setClass(main, UpgradeDownloading.class);
		intent.putExtra("url", main.quoteService.accountNo);
		main.startActivity(intent);
	}
}
