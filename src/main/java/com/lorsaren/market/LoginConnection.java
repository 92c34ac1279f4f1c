/*
 * Runs on the looper of the thread that created it. It forwards message 0 to the market screen
 * with the name and group tables JViewQuote holds, and ignores every other code.
 */
package com.lorsaren.market;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 comes from setSession once the category and block tables are built: the market
 * screen then fills its grids and block bar from them.
 */
final class LoginConnection extends Handler {
	private JViewQuote view;

	LoginConnection(JViewQuote view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0)
			JMarketView.instance.setStockData(view.names, view.groupNames, view.groupPositions);
	}
}
