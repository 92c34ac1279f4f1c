/*
 * Button handler of the token notice. It keeps the Context and label it was built with and passes
 * them unchanged to JViewQuote.showTokenDialog.
 */
package com.lorsaren.market;

import android.content.Context;
import android.content.DialogInterface;

/**
 * "确定" on the token notice goes on to the token entry dialog.
 */
final class TokenNegativeListener implements DialogInterface.OnClickListener {
	private JViewQuote view;
	private Context context;
	private String label;

	TokenNegativeListener(JViewQuote view, Context context, String label) {
		this.view = view;
		this.context = context;
		this.label = label;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The button index is not consulted; any button wired to this listener opens the entry
		// dialog.
		view.showTokenDialog(context, label);
	}
}
