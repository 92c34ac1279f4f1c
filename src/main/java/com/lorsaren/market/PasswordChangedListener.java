/*
 * Button of the password-changed notice. Whichever button index arrives, the click hands
 * everything to JMarketView.exitAndReload.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

/**
 * After a password change the user logs in again with the new password.
 */
final class PasswordChangedListener implements DialogInterface.OnClickListener {
	private JMarketView view;

	PasswordChangedListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		view.exitAndReload();
	}
}
