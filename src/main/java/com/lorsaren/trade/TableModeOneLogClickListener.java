package com.lorsaren.trade;

import android.view.View;

import com.zenretor.appview.UiMessage;

/**
 * Switches a ListViewTable to mode 1, running handleCode(86) first, then clearing, querying
 * positions and redrawing.
 */
final class TableModeOneLogClickListener implements View.OnClickListener
{
	private ListViewTable table;

	TableModeOneLogClickListener(final ListViewTable table)
	{
		this.table = table;
	}

	@Override
	public final void onClick(final View v)
	{
		// Here handleCode(86) runs before resetTable, the reverse of TableModeOneAckClickListener.
		UiMessage.handleCode(86);
        ListViewTable.resetTable(this.table);
		this.table.mode = 1;
		this.table.tradeSession.queryPositions();
		this.table.refreshTable(this.table.mode);
	}
}
