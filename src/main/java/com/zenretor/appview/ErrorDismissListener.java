/*
 * Error dialog button handler: it reuses MainResetClickListener's click logic with a null view,
 * then calls JMain.enableAutoLogin, so the reset always runs before auto-login is enabled again.
 */
package com.zenretor.appview;

import android.content.DialogInterface;

final class ErrorDismissListener implements DialogInterface.OnClickListener {
	private JMain main;

	ErrorDismissListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Back to the login form with both connections dropped, as Cancel does. The next failure
		// may prompt again.
		new MainResetClickListener(main).onClick(null);
		JMain.enableAutoLogin(main);
	}
}
