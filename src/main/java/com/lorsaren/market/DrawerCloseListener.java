/*
 * Redraws the quote view once the drawer has closed, because the chart it covered is visible
 * again.
 */
package com.lorsaren.market;

import android.widget.SlidingDrawer;

/**
 * Closing the quote panel uncovers the chart, which is drawn again.
 */
final class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
	private JMarketView view;

	DrawerCloseListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onDrawerClosed() {
		view.quoteView.postRedraw();
	}
}
