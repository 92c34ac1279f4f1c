package com.lorsaren.trade;

import android.view.View;

final class SelectModeOneClickListener implements View.OnClickListener
{
	private JTradeOrder order;

	SelectModeOneClickListener(final JTradeOrder order)
	{
		this.order = order;
	}

	@Override
	public final void onClick(final View v)
	{
		this.order.sellPriceButton.setFocusable(false);
		this.order.buyPriceButton.setFocusable(false);
		this.order.confirmSkipped = false;
		// This uses side 1, where ClearOrderClickListener uses 0. Both clear confirmSkipped before
		// submitting the order.
		this.order.orderSide = 1;

		JTradeOrder.submitOrder(this.order);
	}
}
