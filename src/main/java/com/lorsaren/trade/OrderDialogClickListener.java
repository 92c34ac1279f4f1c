/*
 * Dialog button handler for the order screen whose one action on click is to dismiss the shared
 * loading indicator through LoadingHelper.
 */
package com.lorsaren.trade;

import android.content.DialogInterface;

import com.common.LoadingHelper;

final class OrderDialogClickListener implements
		DialogInterface.OnClickListener {

	private JTradeOrder order;

	OrderDialogClickListener(JTradeOrder order) {

		this.order = order;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		LoadingHelper.dismiss();
	}
}
