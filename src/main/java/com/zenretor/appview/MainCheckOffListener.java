/*
 * Whenever the watched checkbox is unchecked, cbAutoLogin is unchecked too; checking it changes
 * nothing here.
 */
package com.zenretor.appview;

import android.widget.CompoundButton;

final class MainCheckOffListener implements
		CompoundButton.OnCheckedChangeListener {
	private JMain main;

	MainCheckOffListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (!isChecked) {
			main.cbAutoLogin.setChecked(false);
		}
	}
}
