/*
 * Handles a click that passes the order price through JTradeOrder.incrementPrice and writes the
 * result into the price field and both price buttons of the shared JTradeOrder.
 */
package com.lorsaren.trade;

import android.view.View;

final class FillBuyPriceClickListener implements View.OnClickListener
{
	private JTradeOrder order;

	FillBuyPriceClickListener(final JTradeOrder order)
	{
		this.order = order;
	}

	@Override
	public final void onClick(final View v)
	{
		String priceText = this.order.priceEdit.getEditableText().toString();

        // A field showing "0", nothing or oppositePriceText falls back to buyPrice, then
        // currentPrice, then "0", skipping whichever holds the "-" literal.
        if (priceText.equals("0") || priceText.equals("") || priceText.equals(JTradeOrder.oppositePriceText))
        {
	        if (this.order.buyPrice != "-")
	        {
		        priceText = this.order.buyPrice;
	        }
	        else if (this.order.currentPrice != "-")
	        {
		        priceText = this.order.currentPrice;
	        }
	        else
	        {
		        priceText = "0";
	        }
        }

		// A price that checkPrice rejects leaves the field and both buttons as they were.
		if (JTradeOrder.checkPrice(this.order, priceText) == true)
		{
            // The field is read again here, so only a typed or empty price is stepped. With the
            // field at oppositePriceText and buyPrice "100", "100" is written unchanged; with it
            // empty, incrementPrice("100") is written.
            if (!this.order.priceEdit.getEditableText().toString().equals(JTradeOrder.oppositePriceText))
            {
                priceText = JTradeOrder.incrementPrice(priceText);
            }

            this.order.priceEdit.setText(priceText);
            this.order.buyPriceButton.setText(priceText);
            this.order.sellPriceButton.setText(priceText);
		}
	}
}
