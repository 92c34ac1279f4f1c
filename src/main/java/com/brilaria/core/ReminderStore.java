/*
 * Holds the reminder day and the no-more-today flag; saveReminder writes both as ints to a private
 * preferences file with a synchronous commit.
 */
package com.brilaria.core;

import android.content.SharedPreferences;

public final class ReminderStore {
	final AppState owner;
	public int reminderDay = 0;
	public int noMoreRemindToday = 0;

	public ReminderStore(AppState app) {
		this.owner = app;
	}

	public final void saveReminder() {
		SharedPreferences sp = owner.context.getSharedPreferences(
				"Reminder", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("iReminderDay", reminderDay);
		editor.putInt("iNoMoreRemindToday", noMoreRemindToday);
		editor.commit();
	}
}
