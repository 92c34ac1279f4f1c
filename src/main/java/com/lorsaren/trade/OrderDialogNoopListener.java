package com.lorsaren.trade;

import android.content.DialogInterface;

/**
 * Dialog button that does nothing; the held order is never read.
 */
final class OrderDialogNoopListener implements DialogInterface.OnClickListener
{
	private JTradeOrder order;

	OrderDialogNoopListener(final JTradeOrder order)
	{
		this.order = order;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		return;
	}
}
