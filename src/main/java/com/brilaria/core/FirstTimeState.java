/*
 * Keeps the first-use flag. AppState's Context constructor fills it from the FirstTime
 * preferences, and save commits it back under firsttime.
 */
package com.brilaria.core;

import android.content.SharedPreferences;

public final class FirstTimeState {
	public int firstTimeFlag;
	final AppState owner;

	public FirstTimeState(AppState appState) {
		this.owner = appState;
		this.firstTimeFlag = 0;
	}

	public final void save() {
		SharedPreferences.Editor editor = this.owner.context
				.getSharedPreferences("FirstTime", 0).edit();
		editor.putInt("firsttime", this.firstTimeFlag);
		editor.commit();
	}
}
