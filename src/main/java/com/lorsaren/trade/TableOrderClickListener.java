/*
 * Click handler that sets the table screen's session queryMode to 1, then opens the order screen
 * through launchActivity.
 */
package com.lorsaren.trade;

import android.view.View;

final class TableOrderClickListener implements View.OnClickListener {

	private ListViewTable table;

	TableOrderClickListener(ListViewTable table) {
		this.table = table;
	}

	@Override
	public final void onClick(View view) {
		table.tradeSession.queryMode = 1;
		table.launchActivity(JTradeOrder.class);
	}
}
