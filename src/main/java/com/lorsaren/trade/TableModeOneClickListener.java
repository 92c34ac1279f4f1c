package com.lorsaren.trade;

import android.view.View;

/**
 * Clears a ListViewTable, sets mode 1, requests positions from its session and redraws for mode 1.
 */
final class TableModeOneClickListener implements View.OnClickListener
{
	private ListViewTable table;

	TableModeOneClickListener(final ListViewTable table)
	{
		this.table = table;
	}

	@Override
	public final void onClick(final View v)
	{
		ListViewTable.resetTable(this.table);
		this.table.mode = 1;
		this.table.tradeSession.queryPositions();
		this.table.refreshTable(this.table.mode);
	}
}
