/*
 * Touch listener for the login name field that takes no action; returning false leaves the event
 * to the field's own handling.
 */
package com.zenretor.appview;

import android.view.MotionEvent;
import android.view.View;

final class LoginNameTouchListener implements View.OnTouchListener {
	private JMain main;

	LoginNameTouchListener(JMain main) {
		this.main = main;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// The field keeps the touch.
		return false;
	}
}
