/*
 * Passes the chosen entry of the block menu dialog to the quote view's menu handler, shifted by
 * four.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

/**
 * "板块菜单": category i is menu entry i + 4.
 */
final class BlockMenuListener implements DialogInterface.OnClickListener {
	private JViewQuote view;

	BlockMenuListener(JViewQuote view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		view.handleMenuItem(which + 4);
	}
}
