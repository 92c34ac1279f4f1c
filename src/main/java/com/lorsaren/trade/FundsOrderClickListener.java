/*
 * Click handler on the funds screen that opens the order screen through that screen's
 * launchActivity.
 */
package com.lorsaren.trade;

import android.view.View;

final class FundsOrderClickListener implements View.OnClickListener {

	private JTradeFunds funds;

	FundsOrderClickListener(JTradeFunds funds) {
		this.funds = funds;
	}

	@Override
	public final void onClick(View v) {
		funds.launchActivity(JTradeOrder.class);
	}

}
