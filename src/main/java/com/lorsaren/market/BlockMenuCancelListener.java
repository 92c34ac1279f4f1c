/*
 * Cancel button of the block menu dialog: it only dismisses the dialog and changes nothing in the
 * quote view.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

final class BlockMenuCancelListener implements DialogInterface.OnClickListener {
	private JViewQuote view;

	BlockMenuCancelListener(JViewQuote view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
