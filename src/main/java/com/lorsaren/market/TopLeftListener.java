/*
 * Holds the market view it was built with and forwards every click, whatever view sent it, to that
 * view's stockDrawer.
 */
package com.lorsaren.market;

import android.view.View;

/**
 * A tap on the price block at the top of the panel opens or closes the panel.
 */
final class TopLeftListener implements View.OnClickListener {
	private JMarketView view;

	TopLeftListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		view.stockDrawer.animateToggle();
	}
}
