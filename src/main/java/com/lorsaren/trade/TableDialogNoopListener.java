/*
 * A dialog button listener for ListViewTable whose handler returns at once, adding nothing to the
 * button press.
 */
package com.lorsaren.trade;

import android.content.DialogInterface;

final class TableDialogNoopListener implements DialogInterface.OnClickListener
{
	private ListViewTable table;

	TableDialogNoopListener(final ListViewTable table)
	{
		this.table = table;
	}

	@Override
	public final void onClick(final DialogInterface d, final int i)
	{
		return;
	}
}
