/*
 * Flips the current item between the favourites and not, then refreshes the add icon to match.
 */
package com.lorsaren.market;

import android.view.View;

/**
 * Adds the current item to the favourites, or removes it when it is already there.
 */
final class AddSelectionListener implements View.OnClickListener {
	private JMarketView view;

	AddSelectionListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// The flag tells removeFromSelfSelect whether the session is showing the favourites list
		// (state 28672).
		if (view.marketData.hasPendingOrder())
			view.marketData.removeFromSelfSelect((view.marketData.state & 0xff00) == 28672);
		else
			view.marketData.addToWatchList();
		view.updateAddIcon();
	}
}
