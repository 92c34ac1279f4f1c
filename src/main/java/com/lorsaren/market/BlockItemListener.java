/*
 * Stores the tapped block's category, marks it selected in the bar and opens it through the quote
 * view's menu handler.
 */
package com.lorsaren.market;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped block: its category index is itemTypes[position], menu entry index + 4.
 */
final class BlockItemListener implements AdapterView.OnItemClickListener {
	private JMarketView view;

	BlockItemListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		view.selectedItemType = view.itemTypes[position];
		view.blockAdapter.select(position);
		// The offset of 4 matches BlockMenuListener, so a category opens the same way from the bar
		// and from the dialog.
		view.quoteView.handleMenuItem(view.itemTypes[position] + 4);
	}
}
