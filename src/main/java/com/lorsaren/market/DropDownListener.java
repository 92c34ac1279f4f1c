/*
 * Opens the market view's sub-block popup when the drop-down button is tapped.
 */
package com.lorsaren.market;

import android.view.View;

final class DropDownListener implements View.OnClickListener {
	private JMarketView view;

	DropDownListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		JMarketView.showSubBlockPopup(view);
	}
}
