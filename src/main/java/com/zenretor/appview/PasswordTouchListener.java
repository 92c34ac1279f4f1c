/*
 * Touch listener that acts on nothing and returns false, so every touch still goes on to the
 * view's own handling.
 */
package com.zenretor.appview;

import android.view.MotionEvent;
import android.view.View;

final class PasswordTouchListener implements View.OnTouchListener {
	private JMain main;

	PasswordTouchListener(JMain main) {
		this.main = main;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// The field keeps the touch.
		return false;
	}
}
