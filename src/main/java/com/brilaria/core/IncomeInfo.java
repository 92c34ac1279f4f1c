/*
 * Holds three counters, all zero at construction, and save writes them under fixed keys to a
 * private SharedPreferences file with one synchronous commit.
 */
package com.brilaria.core;

import android.content.SharedPreferences;

public final class IncomeInfo {

	final AppState app;
	public String prefsName;
	public int messageCount;
	public int newWarningCount;
	public int warningCount;

	public IncomeInfo(AppState app) {
		this.app = app;
		prefsName = "INCOMEINFO129";
		warningCount = 0;
		messageCount = 0;
		newWarningCount = 0;
	}

	public final void save() {
		SharedPreferences prefs = app.context
				.getSharedPreferences(prefsName, 0/* MODE_PRIVATE */);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("iNewMessage", messageCount);
		editor.putInt("iNewWarning", newWarningCount);
		// warningCount is stored under the key spelled iclearMesssage, so any reader must use that
		// exact key.
		editor.putInt("iclearMesssage", warningCount);
		editor.commit();
	}
}
