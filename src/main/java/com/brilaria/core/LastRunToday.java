/*
 * load reads the day stored in the LastRunToday preferences; before load, or when nothing was
 * stored, lastRunDay is 0.
 */
package com.brilaria.core;

/**
 * The day of the last start (yyyymmdd), kept in the preferences.
 */
public final class LastRunToday {
	public int lastRunDay;
	final AppState owner;

	public LastRunToday(AppState appState) {
		this.owner = appState;
		this.lastRunDay = 0;
	}

	public final void load() {
		this.lastRunDay = this.owner.context.getSharedPreferences("LastRunToday", 0).getInt("lastRunDay", 0);
	}
}
