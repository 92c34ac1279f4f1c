/*
 * Click handler for the title's refresh button. It runs the same action code as the refresh entry
 * in the page menus, passing the market view along.
 */
package com.lorsaren.market;

import android.view.View;

/**
 * The title's refresh button runs menu action 408 (刷新行情).
 */
final class RefreshListener implements View.OnClickListener {
	private JMarketView view;

	RefreshListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		view.quoteView.handleMenuAction(view, 408);
	}
}
