/*
 * Dialog button that only dismisses its dialog; it changes no token or settings state.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

final class TokenBackListener implements DialogInterface.OnClickListener {
	private JViewQuote view;

	TokenBackListener(JViewQuote view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
