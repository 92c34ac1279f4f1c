/*
 * Stores two integers in the "MinutesDays" preferences, and load reads them into lastMinutes and
 * lastDaySet with 0 as the default.
 */
package com.brilaria.core;

import android.content.SharedPreferences;

public final class MinutesStore {

    public int lastMinutes;
    public int lastDaySet;

    public MinutesStore(final AppState owner) {
	this.owner = owner;
	this.lastMinutes = 0;
	this.lastDaySet = 0;
    }

    public final void load() {
	SharedPreferences prefs = owner.context.getSharedPreferences("MinutesDays", 0);
	lastMinutes = prefs.getInt("lastMinutesDays", 0);
	lastDaySet = prefs.getInt("lastMinDaySet", 0);
    }

    /**
     * Writes the arguments straight to storage without touching the fields, so lastMinutes and
     * lastDaySet reflect them only after the next load.
     */
    public final void save(int minutes, int set) {
	SharedPreferences.Editor editor = owner.context.getSharedPreferences("MinutesDays", 0).edit();
	editor.putInt("lastMinutesDays", minutes);
	editor.putInt("lastMinDaySet", set);
	editor.commit();
    }

    private AppState owner;

}
