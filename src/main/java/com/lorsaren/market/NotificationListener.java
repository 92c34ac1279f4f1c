/*
 * Click handler for the title's notification button. It forwards entry 2 to handleMenuItem without
 * MenuGridItemListener's badge reset.
 */
package com.lorsaren.market;

import android.view.View;

/**
 * The title's notification button opens the message center (home entry 2).
 */
final class NotificationListener implements View.OnClickListener {
	private JMarketView view;

	NotificationListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		view.quoteView.handleMenuItem(2);
	}
}
