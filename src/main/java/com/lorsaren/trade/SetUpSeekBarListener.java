/*
 * Keeps the setup seek bar and hands field in step: each progress change is raised to at least 1,
 * set back on the bar and written to the field, and touch start and stop copy the bar's current
 * progress into the field again.
 */
package com.lorsaren.trade;

import android.widget.SeekBar;

final class SetUpSeekBarListener implements
		SeekBar.OnSeekBarChangeListener {



	private JTradeSetUp setUp;
	SetUpSeekBarListener(JTradeSetUp setUp) {
		this.setUp = setUp;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (progress <= 0) {
			progress = 1;
		}
		setUp.handsSeekBar.setProgress(progress);
		setUp.handsEdit.setText("" + progress);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		int progress = setUp.handsSeekBar.getProgress();
		setUp.handsEdit.setText(progress + "");
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		setUp.handsSeekBar.setProgress(setUp.handsSeekBar.getProgress());
		setUp.handsEdit.setText(setUp.handsSeekBar.getProgress() + "");
	}
}
