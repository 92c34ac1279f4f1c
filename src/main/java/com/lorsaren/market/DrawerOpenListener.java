/*
 * Posts message 89 when the drawer has opened, so the panel is filled through the shared UI
 * message path.
 */
package com.lorsaren.market;

import android.widget.SlidingDrawer;

import com.zenretor.appview.UiMessage;

/**
 * Opening the quote panel refills it with the current item (message 89).
 */
final class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
	private JMarketView view;

	DrawerOpenListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onDrawerOpened() {
		UiMessage.send(89);
	}
}
