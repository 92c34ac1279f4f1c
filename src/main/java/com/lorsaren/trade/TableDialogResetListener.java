/*
 * Handles a dialog button by running handleCode(86), asking the session for today's entrusts and
 * clearing the table's pendingMode.
 */
package com.lorsaren.trade;

import android.content.DialogInterface;

import com.zenretor.appview.UiMessage;

final class TableDialogResetListener implements DialogInterface.OnClickListener
{
	private ListViewTable table;

	TableDialogResetListener(final ListViewTable table)
	{
		this.table = table;
	}

	@Override
	public final void onClick(final DialogInterface d, final int i)
	{
		UiMessage.handleCode(86);
		this.table.tradeSession.queryTodayEntrust();
		// pendingMode is cleared after the query is requested.
		this.table.pendingMode = 0;
	}
}
