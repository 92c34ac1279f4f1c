/*
 * Click handler on the setup screen that opens the order screen through the setup screen's
 * launchActivity.
 */
package com.lorsaren.trade;

import android.view.View;

final class SetUpBackClickListener implements View.OnClickListener {

	private JTradeSetUp setUp;
	SetUpBackClickListener(JTradeSetUp setUp) {
		this.setUp = setUp;
	}

	@Override
	public final void onClick(View arg0) {
		setUp.launchActivity(JTradeOrder.class);
	}
}
