/*
 * Cancel button of the password dialog; it only dismisses JViewQuote.pwdDialog, so nothing typed
 * is sent.
 */
package com.lorsaren.market;

import android.view.View;

final class PwdCancelListener implements View.OnClickListener {
	private JViewQuote view;

	PwdCancelListener(JViewQuote view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		view.pwdDialog.dismiss();
	}
}
