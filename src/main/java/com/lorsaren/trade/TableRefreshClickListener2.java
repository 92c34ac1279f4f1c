package com.lorsaren.trade;

import android.view.View;

/**
 * Reloads the table on click, the same as TableRefreshPlainClickListener.
 */
final class TableRefreshClickListener2 implements View.OnClickListener
{
	private ListViewTable table;

	TableRefreshClickListener2(final ListViewTable table)
	{
		this.table = table;
	}

	@Override
	public final void onClick(final View view)
	{
		this.table.reload();
	}
}
