/*
 * Click handler of the title's back button. With 5 entries and index 0, (0+5-1)%5 = 4, so the last
 * entry opens; adding snapshotCount before subtracting keeps the value non-negative.
 */
package com.lorsaren.market;

import android.view.View;

/**
 * Steps to the previous contract of the snapshot the trend or K-line page was opened from
 * (buyOrders, snapshotCount entries), wrapping from the first to the last.
 */
final class TitleBackListener implements View.OnClickListener {
	private JMarketView view;

	TitleBackListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		int index = TitleNextListener.currentIndex(view);
		view.marketData.openSearchResult((index + view.snapshotCount - 1) % view.snapshotCount);
		view.setBottomBar(view.marketData.state);
	}
}
