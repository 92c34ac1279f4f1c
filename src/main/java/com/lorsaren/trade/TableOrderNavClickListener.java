/*
 * Click handler that sets queryMode on the table screen's session to 1 before opening the order
 * screen through launchActivity.
 */
package com.lorsaren.trade;

import android.view.View;

final class TableOrderNavClickListener implements View.OnClickListener {

	private ListViewTable table;

	TableOrderNavClickListener(ListViewTable table) {
		this.table = table;
	}

	@Override
	public final void onClick(View view) {
		table.tradeSession.queryMode = 1;
		table.launchActivity(JTradeOrder.class);
	}
}
