package com.lorsaren.trade;

import android.view.View;

final class FundsPageTwoClickListener implements View.OnClickListener {
	private JTradeFunds funds;

	FundsPageTwoClickListener(JTradeFunds funds) {
		this.funds = funds;
	}

	/**
	 * Opens the table screen as type 2, then requests entrusts.
	 */
	@Override
	public final void onClick(View v) {
		funds.startWithType(ListViewTable.class, 2);
		funds.tradeController.queryEntrust();
	}

}
