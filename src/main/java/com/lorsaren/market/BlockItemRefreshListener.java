/*
 * Calls applyBlockList with the view's block names on every tap it receives, then hands the tap to
 * a new BlockItemListener.
 */
package com.lorsaren.market;

import android.view.View;
import android.widget.AdapterView;

/**
 * Used by later instances of the activity, which skip building the block list in setStockData:
 * the first tap builds it, then opens the block as BlockItemListener does.
 */
final class BlockItemRefreshListener implements AdapterView.OnItemClickListener {
	private JMarketView view;

	BlockItemRefreshListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		JMarketView.applyBlockList(view, view.blockNames);
		// BlockItemListener keeps nothing but the view, so a fresh one per tap acts like one set
		// directly.
		new BlockItemListener(view).onItemClick(parent, v, position, id);
	}
}
