package com.lorsaren.trade;

import android.content.DialogInterface;

import com.zenretor.appview.UiMessage;

/**
 * Dialog button that sets confirmSkipped; the two side-select listeners clear it again.
 */
final class OrderConfirmListener implements DialogInterface.OnClickListener
{
	private JTradeOrder order;

	OrderConfirmListener(final JTradeOrder order)
	{
		this.order = order;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		// The flag is set before handleCode(86) and the order is submitted.
		this.order.confirmSkipped = true;
		UiMessage.handleCode(86);
		JTradeOrder.submitOrder(this.order);
	}
}
