/*
 * Cancel button of the market screen's exit dialog, used when the user chooses to stay.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {
	private JMarketView view;

	ExitCancelListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog closes and the market screen stays.
		dialog.dismiss();
	}
}
