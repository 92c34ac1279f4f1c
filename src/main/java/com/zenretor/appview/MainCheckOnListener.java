/*
 * Checking the watched checkbox also checks cbAutoSave; unchecking it leaves cbAutoSave as it is.
 */
package com.zenretor.appview;

import android.widget.CompoundButton;

final class MainCheckOnListener implements
		CompoundButton.OnCheckedChangeListener {
	private JMain main;

	MainCheckOnListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			main.cbAutoSave.setChecked(true);
		}
	}
}
