/*
 * Click handler of the title's next button. It also holds currentIndex, which TitleBackListener
 * shares.
 */
package com.lorsaren.market;

import android.view.View;

import com.brilaria.plan.model.HoldingEntry;

/**
 * Steps to the next contract of the snapshot the trend or K-line page was opened from
 * (buyOrders, snapshotCount entries), wrapping from the last to the first.
 */
final class TitleNextListener implements View.OnClickListener {
	private JMarketView view;

	TitleNextListener(JMarketView view) {
		this.view = view;
	}

	/**
	 * Position of the shown contract in buyOrders; 0 when it is not there.
	 */
	static int currentIndex(JMarketView view) {
		HoldingEntry current = view.marketData.getCurrentItem();
		int index = 0;
		// The loop runs on after a match, so the last matching entry wins. With no current item,
		// every test fails and 0 is returned.
		for (int i = 0; i < view.snapshotCount; i++) {
			// Entries are matched on contract.market only.
			if (current != null && view.marketData.buyOrders[i].contract.market.matches(current.contract.market))
				index = i;
		}
		return index;
	}

	@Override
	public final void onClick(View v) {
		int index = currentIndex(view);
		// With 5 entries, index 4 wraps to (4+1)%5 = 0, and the first entry opens.
		view.marketData.openSearchResult((index + 1) % view.snapshotCount);
		view.setBottomBar(view.marketData.state);
	}
}
