/*
 * Confirm button of an exit dialog; it calls JMain.exitApp and ignores the dialog and the button
 * index.
 */
package com.zenretor.appview;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	private JMain main;

	ExitConfirmListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		main.exitApp();
	}
}
