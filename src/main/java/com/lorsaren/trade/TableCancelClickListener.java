/*
 * Button handler holding one ListViewTable; every click calls reload on it, whatever view was
 * clicked.
 */
package com.lorsaren.trade;

import android.view.View;

/**
 * Runs reload on click, which in mode 4 cancels the checked entrusts.
 */
final class TableCancelClickListener implements View.OnClickListener
{
	private ListViewTable table;

	TableCancelClickListener(final ListViewTable table)
	{
		this.table = table;
	}

	@Override
	public final void onClick(final View view)
	{
		this.table.reload();
	}
}
