/*
 * Click handler that opens the JQuoteChildSetUp screen through the market view's launchActivity.
 */
package com.lorsaren.market;

import android.view.View;

import com.lorsaren.system.JQuoteChildSetUp;

final class SystemSetupListener implements View.OnClickListener {
	private JMarketView view;

	SystemSetupListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		view.launchActivity(JQuoteChildSetUp.class);
	}
}
