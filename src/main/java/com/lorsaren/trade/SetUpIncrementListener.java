/*
 * Steps the setup hand count up by one, starting from pendingValues[2] when the field is empty,
 * and writes it to both the field and the seek bar; 10 stays 10.
 */
package com.lorsaren.trade;

import android.view.View;

final class SetUpIncrementListener implements View.OnClickListener {



	private JTradeSetUp setUp;
	SetUpIncrementListener(JTradeSetUp setUp) {

		this.setUp = setUp;
	}

	@Override
	public final void onClick(View arg0) {
		int handnum = 0;
		if (setUp.handsEdit.getText().toString().equals("")) {
			handnum =setUp.pendingValues[2];
		} else {
			handnum = Integer.parseInt(setUp.handsEdit.getText().toString());
		}
		handnum++;
		if (handnum > 10) {
			handnum = 10;
		}
		setUp.handsEdit.setText(handnum + "");
		setUp.handsSeekBar.setProgress(handnum);
	}
}
