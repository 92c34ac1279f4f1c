/*
 * Click handler that empties the setup screen's hands input field by setting its text to an empty
 * string.
 */
package com.lorsaren.trade;

import android.view.View;

final class SetUpClearListener implements View.OnClickListener {

	private JTradeSetUp setUp;
	SetUpClearListener(JTradeSetUp setUp) {
		this.setUp = setUp;
	}

	@Override
	public final void onClick(View arg0) {
		setUp.handsEdit.setText("");
	}
}
