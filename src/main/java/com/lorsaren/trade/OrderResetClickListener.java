/*
 * Click handler that resets order state: it zeroes AppConfig.orderState, blanks the service's last
 * code, finishes the order screen, clears its focus flag, then clears both service and session
 * state.
 */
package com.lorsaren.trade;

import android.view.View;

import com.common.AppConfig;

final class OrderResetClickListener implements View.OnClickListener {


	private JTradeOrder order;

    OrderResetClickListener(JTradeOrder order) {

		this.order = order;
	}

	@Override
	public final void onClick(View arg0) {
		AppConfig.orderState = 0;
		order.tradeService.lastCode = "";
		order.finish();
		JTradeOrder.focusRequested = false;
		order.tradeService.clearState();
		com.brilaria.core.TradeSession.instance.resetState();
    }
}
