/*
 * Handles a pick from the search-result dialog: it drops the open trend and K-line views, copies
 * the hits into the snapshot, opens the picked hit, and updates the bottom bar.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

/**
 * A pick from the search hits (code 84) opens that contract, as code 83 does for a single hit;
 * the hits become the snapshot the title buttons step through.
 */
final class OrderItemListener implements DialogInterface.OnClickListener {
	private JMarketView view;

	OrderItemListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		view.quoteView.tickView = null;
		view.quoteView.klineView = null;
		view.marketData.buyOrders = view.marketData.orders;
		// The title's next and back buttons wrap around snapshotCount, so it is set from the same
		// array that was just stored.
		view.snapshotCount = view.marketData.orders.length;
		view.marketData.openSearchResult(which);
		view.setBottomBar(view.marketData.state);
	}
}
