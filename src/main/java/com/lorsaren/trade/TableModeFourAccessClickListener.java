/*
 * Switches a ListViewTable to mode 4: clears it, requests today's entrusts and redraws for that
 * mode.
 */
package com.lorsaren.trade;

import android.view.View;

final class TableModeFourAccessClickListener implements View.OnClickListener
{
	private ListViewTable table;

	TableModeFourAccessClickListener(final ListViewTable table)
	{
		this.table = table;
	}

	@Override
	public final void onClick(final View v)
	{
        ListViewTable.resetTable(this.table);
		// mode is set before refreshTable, which is passed the same field.
		this.table.mode = 4;
		this.table.tradeSession.queryTodayEntrust();
		this.table.refreshTable(this.table.mode);
	}
}
