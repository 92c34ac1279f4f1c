/*
 * Click handler that pages blockList horizontally, one list width per click.
 */
package com.lorsaren.market;

import android.view.View;

/**
 * The button beside the block bar slides the bar by one screen width, and back to the start once
 * its end is shown.
 */
final class SlidingButtonListener implements View.OnClickListener {
	private JMarketView view;

	SlidingButtonListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		HorizontialListView list = view.blockList;
		// canScrollHorizontally(1) stays true while content lies further right; once it is false,
		// the end is shown and the list scrolls back to offset 0.
		if (list.canScrollHorizontally(1))
			list.smoothScrollBy(list.getWidth(), 0);
		else
			list.smoothScrollTo(0, 0);
	}
}
