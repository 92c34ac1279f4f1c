/*
 * Toggles the market view's stock drawer, animated, on every tap, whether it is open or closed.
 */
package com.lorsaren.market;

import android.view.View;

/**
 * A tap on the panel rows opens or closes the panel.
 */
final class BottomRowsListener implements View.OnClickListener {
	private JMarketView view;

	BottomRowsListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		view.stockDrawer.animateToggle();
	}
}
