/*
 * Exit dialog button handler whose only action is on the dialog itself; it makes no call on the
 * JMain it holds.
 */
package com.zenretor.appview;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {
	private JMain main;

	ExitCancelListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog closes and the login screen stays.
		dialog.dismiss();
	}
}
