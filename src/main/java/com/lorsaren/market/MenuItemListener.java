/*
 * Handles a pick in the popup menu: it closes the popup, looks up the action code at the picked
 * position, and runs that code on quoteView.
 */
package com.lorsaren.market;

import android.view.View;
import android.widget.AdapterView;

/**
 * getMenuActions returns the menu's action codes, in the same order as its icons and labels.
 */
final class MenuItemListener implements AdapterView.OnItemClickListener {
	private JMarketView view;

	MenuItemListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		view.menuPopup.dismiss();
		// The position indexes the array directly, so the list must show the entries of
		// getMenuActions in exactly that order.
		view.quoteView.handleMenuAction(view, view.quoteView.getMenuActions()[position]);
	}
}
