package com.lorsaren.trade;

import android.view.View;

/**
 * Reloads the table on click, the same as TableCancelClickListener.
 */
final class TableRefreshPlainClickListener implements View.OnClickListener
{
	private ListViewTable table;

	TableRefreshPlainClickListener(final ListViewTable table)
	{
		this.table = table;
	}

	@Override
	public final void onClick(final View v)
	{
		this.table.reload();
	}
}
