/*
 * Puts the order form back to its starting state: open selected, big-open views hidden, price set
 * to oppositePriceText and quantity set to the saved default.
 */
package com.lorsaren.trade;

import android.view.View;

import com.common.AppConfig;

final class ResetOrderFormListener implements View.OnClickListener
{
	private JTradeOrder order;

	ResetOrderFormListener(final JTradeOrder order)
	{
		this.order = order;
	}

	@Override
	public final void onClick(final View view)
	{
		this.order.buyPriceButton.setFocusable(false);
		this.order.sellPriceButton.setFocusable(false);
		// Setting bigOpenHidden to true and hiding both big-open views undoes what
		// SubmitBuyClickListener shows.
		this.order.bigOpenHidden = true;
		this.order.openStoreRadio.setChecked(true);
		this.order.closeStoreRadio.setChecked(false);
		this.order.closeTodayRadio.setChecked(false);
		this.order.buyPriceButton.setPressed(false);
		this.order.sellPriceButton.setPressed(false);
		// The prices cross over: the buy button shows sellPrice and the sell button shows
		// buyPrice.
		this.order.buyPriceButton.setText(this.order.sellPrice);
		this.order.sellPriceButton.setText(this.order.buyPrice);
		this.order.bigOpenNumView.setVisibility(View.GONE);
		this.order.bigOpenView.setVisibility(View.GONE);
		this.order.priceEdit.setText(JTradeOrder.oppositePriceText);
		// The quantity is reset to entrustNumber from the trade settings.
		this.order.numberEdit.setText(String.valueOf(AppConfig.getInstance().tradeSettings.entrustNumber));
	}
}
