/*
 * Steps the setup hand count down by one, starting from pendingValues[2] when the field is empty,
 * and writes it to both the field and the seek bar; 1 stays 1.
 */
package com.lorsaren.trade;

import android.view.View;

final class SetUpDecrementListener implements View.OnClickListener {

	private JTradeSetUp setUp;
	SetUpDecrementListener(JTradeSetUp setUp) {
		this.setUp = setUp;
	}

	@Override
	public final void onClick(View arg0) {
		int handnum = 0;
		if (setUp.handsEdit.getText().toString().equals("")) {
			handnum = setUp.pendingValues[2];
		} else {
			handnum = Integer.parseInt(setUp.handsEdit.getText().toString());
		}
		handnum--;
		if (handnum <= 0) {
			handnum = 1;
		}
		setUp.handsEdit.setText(handnum + "");
		setUp.handsSeekBar.setProgress(handnum);
	}
}
