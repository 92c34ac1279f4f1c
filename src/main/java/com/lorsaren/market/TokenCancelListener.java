package com.lorsaren.market;

import android.content.DialogInterface;

/**
 * Cancel button of a token dialog; dismissing is all it does, so nothing entered is stored or
 * sent.
 */
final class TokenCancelListener implements DialogInterface.OnClickListener {
	private JViewQuote view;

	TokenCancelListener(JViewQuote view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
