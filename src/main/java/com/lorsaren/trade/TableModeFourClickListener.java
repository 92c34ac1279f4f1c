package com.lorsaren.trade;

import android.view.View;

import com.zenretor.appview.UiMessage;

/**
 * Switches a ListViewTable to mode 4 after clearing it: runs handleCode(86), requests today's
 * entrusts and redraws.
 */
final class TableModeFourClickListener implements View.OnClickListener
{
	private ListViewTable table;

	TableModeFourClickListener(final ListViewTable table)
	{
		this.table = table;
	}

	@Override
	public final void onClick(final View v)
	{
        ListViewTable.resetTable(this.table);
		// handleCode(86) runs after resetTable and before the query.
		UiMessage.handleCode(86);
		this.table.mode = 4;
		this.table.tradeSession.queryTodayEntrust();
		this.table.refreshTable(this.table.mode);
	}
}
