package com.lorsaren.trade;

import android.view.View;

final class ClearOrderClickListener implements View.OnClickListener
{
	private JTradeOrder order;

	ClearOrderClickListener(final JTradeOrder order)
	{
		this.order = order;
	}

	@Override
	public final void onClick(final View v)
	{
		this.order.buyPriceButton.setFocusable(false);
		this.order.sellPriceButton.setFocusable(false);
		// Side 0 also clears the confirmSkipped flag set by OrderConfirmListener, then submits
		// the order.
		this.order.confirmSkipped = false;
		this.order.orderSide = 0;

		JTradeOrder.submitOrder(this.order);
	}
}
