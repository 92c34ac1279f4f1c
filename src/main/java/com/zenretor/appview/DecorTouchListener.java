/*
 * Touch listener bound to JMain that hides the current input on every touch and returns false so
 * the touch still reaches the views.
 */
package com.zenretor.appview;

import android.view.MotionEvent;
import android.view.View;

final class DecorTouchListener implements View.OnTouchListener {
	private JMain main;

	DecorTouchListener(JMain main) {
		this.main = main;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// A touch outside the fields hides the keyboard.
		JMain.hideCurrentInput(main);
		return false;
	}
}
