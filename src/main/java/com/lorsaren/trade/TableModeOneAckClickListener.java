package com.lorsaren.trade;

import android.view.View;

import com.zenretor.appview.UiMessage;

/**
 * Switches a ListViewTable to mode 1: clears it, runs handleCode(86), requests positions and
 * redraws.
 */
final class TableModeOneAckClickListener implements View.OnClickListener
{
	private ListViewTable table;

	TableModeOneAckClickListener(final ListViewTable table)
	{
		this.table = table;
	}

	@Override
	public final void onClick(final View v)
	{
        ListViewTable.resetTable(this.table);
		// handleCode(86) comes after resetTable, unlike in TableModeOneLogClickListener.
		UiMessage.handleCode(86);
		this.table.mode = 1;
		this.table.tradeSession.queryPositions();
		this.table.refreshTable(this.table.mode);
	}
}
