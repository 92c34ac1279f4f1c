package com.lorsaren.trade;

import android.view.View;

import com.zenretor.appview.UiMessage;

final class TableRefreshClickListener implements View.OnClickListener {

	private ListViewTable table;

	TableRefreshClickListener(ListViewTable table) {
		this.table = table;
	}

	@Override
	public final void onClick(View view) {
		// Clears the table, requests entrusts in query mode 1, then redraws as type 2 right after
		// the request is sent.
		UiMessage.post(86);
		table.tradeSession.clearTable();
		table.tradeSession.queryMode = 1;
		table.mode = 2;
		table.tradeSession.queryEntrust();
		table.refreshTable(table.mode);
	}
}
