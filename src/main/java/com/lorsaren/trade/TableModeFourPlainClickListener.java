package com.lorsaren.trade;

import android.view.View;

/**
 * Clears a ListViewTable, sets mode 4, requests today's entrusts and redraws with the new mode.
 */
final class TableModeFourPlainClickListener implements View.OnClickListener
{
	private ListViewTable table;

	TableModeFourPlainClickListener(final ListViewTable table)
	{
		this.table = table;
	}

	@Override
	public final void onClick(final View v)
	{
        ListViewTable.resetTable(this.table);
		// The field must hold 4 before refreshTable reads it.
		this.table.mode = 4;
		this.table.tradeSession.queryTodayEntrust();
		this.table.refreshTable(this.table.mode);
	}
}
