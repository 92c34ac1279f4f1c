/*
 * Resets the price: each button shows the opposite side's quote, and the price field shows
 * oppositePriceText.
 */
package com.lorsaren.trade;

import android.view.View;

final class ResetPriceClickListener implements View.OnClickListener
{
	private JTradeOrder order;

	ResetPriceClickListener(final JTradeOrder order)
	{
		this.order = order;
	}

	@Override
	public final void onClick(final View v)
	{
		// Crossed over: the buy button takes sellPrice and the sell button takes buyPrice.
		this.order.buyPriceButton.setText(this.order.sellPrice);
		this.order.sellPriceButton.setText(this.order.buyPrice);
		this.order.priceEdit.setText(JTradeOrder.oppositePriceText);
	}
}
