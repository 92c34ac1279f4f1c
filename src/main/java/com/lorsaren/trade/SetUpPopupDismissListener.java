/*
 * Click handler that dismisses the PopupWindow given at construction whenever its view is clicked,
 * with no other effect on the setup screen.
 */
package com.lorsaren.trade;

import android.view.View;
import android.widget.PopupWindow;

final class SetUpPopupDismissListener implements View.OnClickListener {

	private final PopupWindow window;
	private JTradeSetUp setUp;

	SetUpPopupDismissListener(JTradeSetUp tradeSetUp, PopupWindow popup) {
		this.setUp = tradeSetUp;
		this.window = popup;
	}

	@Override
	public final void onClick(View arg0) {
		this.window.dismiss();
	}
}
