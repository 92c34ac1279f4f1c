/*
 * Click handler for the bottom buttons. The clicked view's own id is passed to handleKeyCode as
 * the key code.
 */
package com.lorsaren.market;

import android.view.View;

/**
 * Bottom buttons 1 to 5; JViewQuote maps the button id to the page's action.
 */
final class QuoteButtonListener implements View.OnClickListener {
	private JMarketView view;

	QuoteButtonListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		view.quoteView.handleKeyCode(view, v.getId());
	}
}
