/*
 * Saves the typed price and quantity, opens ListViewTable as type 2 and asks the trade service for
 * entrusts.
 */
package com.lorsaren.trade;

import android.view.View;

final class TabSwitchToMode2Listener implements View.OnClickListener
{
	private JTradeOrder order;

	TabSwitchToMode2Listener(final JTradeOrder order)
	{
		this.order = order;
	}

	@Override
	public final void onClick(final View v)
	{
		this.order.savedPrice = this.order.priceEdit.getText().toString();
		this.order.savedNumber = this.order.numberEdit.getText().toString();
		this.order.startWithType(ListViewTable.class, 2);
		this.order.tradeService.queryEntrust();

		// refreshFlag is raised only when sharedByte was not already 1, so repeated clicks on this
		// tab raise it once.
		if (JTradeOrder.sharedByte != 1)
		{
            this.order.tradeService.refreshFlag = 1;

			JTradeOrder.sharedByte = 1;
		}
	}
}
