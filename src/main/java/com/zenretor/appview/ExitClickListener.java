/*
 * Dialog button handler that ends the app through JMain.exitApp, whichever button it is attached
 * to.
 */
package com.zenretor.appview;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
	private JMain main;

	ExitClickListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		main.exitApp();
	}
}
