/*
 * Works as a toggle: one tap shows the quote menu popup, the next tap hides it.
 */
package com.lorsaren.market;

import android.view.View;

/**
 * Bottom button 6 opens or closes the quote menu popup, as the MENU key does.
 */
final class ExtraButtonListener implements View.OnClickListener {
	private JMarketView view;

	ExtraButtonListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// When the popup is already showing, the tap only closes it.
		if (view.menuPopup != null && view.menuPopup.isShowing()) {
			view.menuPopup.dismiss();
			return;
		}
		// Every opening runs initMenuPopup and refreshes the adapter before showing.
		view.initMenuPopup();
		view.menuAdapter.notifyDataSetChanged();
		view.showMenuPopup();
	}
}
