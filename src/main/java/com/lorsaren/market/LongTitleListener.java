/*
 * Every click on the long title opens the sub-block popup of the given market screen.
 */
package com.lorsaren.market;

import android.view.View;

final class LongTitleListener implements View.OnClickListener {
	private JMarketView view;

	LongTitleListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		JMarketView.showSubBlockPopup(view);
	}
}
