/*
 * A click listener for the order screen whose handler returns at once, so a click on its view has
 * no effect.
 */
package com.lorsaren.trade;

import android.view.View;

final class NoopClickListener implements View.OnClickListener
{
	private JTradeOrder order;

	NoopClickListener(final JTradeOrder order)
	{
		this.order = order;
	}

	@Override
	public final void onClick(final View v)
	{
		return;
	}
}
