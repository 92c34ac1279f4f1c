/*
 * Checks the price for a buy, then shows the big-open views and stores the chosen open/close
 * choice in the trade service's statusValue.
 */
package com.lorsaren.trade;

import android.view.View;

import com.zenretor.appview.UiMessage;

final class SubmitBuyClickListener implements View.OnClickListener
{
	private JTradeOrder order;

	SubmitBuyClickListener(final JTradeOrder order)
	{
		this.order = order;
	}

	@Override
	public final void onClick(final View v)
	{
		// The big-open text is cleared first, whether or not the price check passes.
		this.order.bigOpenView.setText("");

		String priceText = this.order.priceEdit.getEditableText().toString();

        if (priceText.equals("0") || priceText.equals("") || priceText.equals(JTradeOrder.oppositePriceText))
        {
            // An empty sellPrice, compared with equals here, falls back to currentPrice. Unlike
            // the fill listeners, there is no "0" fallback.
            priceText = !this.order.sellPrice.equals("") ? this.order.sellPrice : this.order.currentPrice;
        }

		if (JTradeOrder.checkPrice(this.order, priceText))
		{
			// handleCode(86) runs only after a price passes checkPrice.
			UiMessage.handleCode(86);

			// If no radio is checked, direction stays 0, the same as open.
			int direction = 0;

			if (this.order.openStoreRadio.isChecked())
			{
				direction = 0;
			}
			else if (this.order.closeStoreRadio.isChecked())
			{
				direction = 1;
			}
			else if (this.order.closeTodayRadio.isChecked())
			{
				direction = 2;
			}

			// Only a valid price shows the big-open views and stores the open/close flag. An invalid
			// price leaves only the big-open text cleared.
			this.order.bigOpenHidden = false;
			this.order.bigOpenView.setVisibility(View.VISIBLE);
			this.order.bigOpenNumView.setVisibility(View.VISIBLE);

			// For example, with closeTodayRadio checked, statusValue becomes 2.
			this.order.tradeService.statusValue = direction;
		}
	}
}
