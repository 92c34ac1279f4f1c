/*
 * Back button of the code dialog. Setting mShowing back to true first undoes what
 * QueryClickListener cleared, so the dismiss that follows really closes the dialog.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

/**
 * "返回" closes the code dialog, also after a search has kept it open.
 */
final class QueryCancelListener implements DialogInterface.OnClickListener {
	private JViewQuote view;

	QueryCancelListener(JViewQuote view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		QueryClickListener.setShowing(dialog, true);
		dialog.dismiss();
	}
}
