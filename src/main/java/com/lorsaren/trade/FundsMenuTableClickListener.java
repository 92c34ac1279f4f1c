package com.lorsaren.trade;

import android.view.View;

final class FundsMenuTableClickListener implements View.OnClickListener {

	private JTradeFunds funds;

	FundsMenuTableClickListener(JTradeFunds funds) {
		this.funds = funds;
	}

	/**
	 * Opens the table screen as type 4, then sends the cancellable-entrust query.
	 */
	@Override
	public final void onClick(View v) {
		funds.startWithType(ListViewTable.class, 4);
		funds.tradeController.queryTodayEntrust();

	}

}
