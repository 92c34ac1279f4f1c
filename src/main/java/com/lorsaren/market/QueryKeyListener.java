/*
 * Returning false for every key, back included, means this listener never consumes a key, so each
 * one passes to the dialog.
 */
package com.lorsaren.market;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Keys keep their default handling in the code dialog.
 */
final class QueryKeyListener implements DialogInterface.OnKeyListener {
	private JViewQuote view;

	QueryKeyListener(JViewQuote view) {
		this.view = view;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}
}
