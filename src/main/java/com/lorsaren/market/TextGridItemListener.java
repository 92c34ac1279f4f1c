/*
 * Item handler for the home text grid. It shifts the tapped position past the icon entries before
 * handing it to handleMenuItem, so cell 0 runs entry 4.
 */
package com.lorsaren.market;

import android.view.View;
import android.widget.AdapterView;

/**
 * The first four menu entries are the icons, so text cell i is menu entry i + 4.
 */
final class TextGridItemListener implements AdapterView.OnItemClickListener {
	private JMarketView view;

	TextGridItemListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		view.quoteView.handleMenuItem(position + 4);
	}
}
