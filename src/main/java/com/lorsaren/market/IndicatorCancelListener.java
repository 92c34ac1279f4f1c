/*
 * Cancel button of the indicator dialog; it only dismisses the dialog, so the current indicator
 * stays.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

final class IndicatorCancelListener implements DialogInterface.OnClickListener {
	private JViewQuote view;

	IndicatorCancelListener(JViewQuote view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
