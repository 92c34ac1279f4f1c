package com.lorsaren.trade;

import android.view.View;

final class TabSwitchToMode1Listener implements View.OnClickListener
{
	private JTradeOrder order;

	TabSwitchToMode1Listener(final JTradeOrder order)
	{
		this.order = order;
	}

	@Override
	public final void onClick(final View v)
	{
		// Keeps the typed price and quantity on the order before the table screen opens in mode 1.
		this.order.savedPrice = this.order.priceEdit.getText().toString();
		this.order.savedNumber = this.order.numberEdit.getText().toString();
		this.order.startWithType(ListViewTable.class, 1);

		// refreshFlag is raised only when sharedByte changes. queryPositions runs after this check,
		// unlike the mode 2 and 4 tabs.
		if (JTradeOrder.sharedByte != 0)
		{
            this.order.tradeService.refreshFlag = 1;

			JTradeOrder.sharedByte = 0;
		}

        this.order.tradeService.queryPositions();
	}
}
