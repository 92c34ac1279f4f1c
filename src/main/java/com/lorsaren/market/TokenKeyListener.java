/*
 * Returning false for every key means this listener never consumes one; back and all other keys
 * reach the token dialog's normal handling.
 */
package com.lorsaren.market;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Keys keep their default handling in the token dialog.
 */
final class TokenKeyListener implements DialogInterface.OnKeyListener {
	private JViewQuote view;

	TokenKeyListener(JViewQuote view) {
		this.view = view;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}
}
