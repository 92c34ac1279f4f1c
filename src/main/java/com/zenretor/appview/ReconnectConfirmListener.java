/*
 * A dialog button handler that ignores its dialog and button and calls the quote service's
 * processAuthData with both arguments null.
 */
package com.zenretor.appview;

import android.content.DialogInterface;

final class ReconnectConfirmListener implements DialogInterface.OnClickListener {
	private JMain main;

	ReconnectConfirmListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Without a reply the session logs in with the stored auth info of the last login.
		main.quoteService.processAuthData(null, null);
	}
}
