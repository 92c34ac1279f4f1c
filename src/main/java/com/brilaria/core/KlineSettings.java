/*
 * Keeps five K-line period values, five matching remove values and five draw flags in the
 * "KLINE129" preferences. load only reads them. initDefaults fills unset values and publishes
 * periods and removes to the static AppState.pageSizes and AppState.pageLimits. save stores all
 * fifteen values and publishes both arrays again.
 */
package com.brilaria.core;

import android.content.SharedPreferences;

import com.common.AppConfig;

public final class KlineSettings {
	public KlineSettings(AppState owner) {
		this.owner = owner;
		prefsName = "KLINE129";

		kline1 = 0;
		kline2 = 0;
		kline3 = 0;
		kline4 = 0;
		kline5 = 0;

		klineRemove1 = 0;
		klineRemove2 = 0;
		klineRemove3 = 0;
		klineRemove4 = 0;
		klineRemove5 = 0;

		drawKline1 = 0;
		drawKline2 = 0;
		drawKline3 = 0;
		drawKline4 = 0;
		drawKline5 = 0;
	}
	private AppState owner;
	private String prefsName;
	public int kline1;
	public int kline2;
	public int kline3;
	public int kline4;
	public int kline5;
	public int drawKline1;
	public int drawKline2;
	public int drawKline3;
	public int drawKline4;
	public int drawKline5;

	public int klineRemove1;
	public int klineRemove2;
	public int klineRemove3;
	public int klineRemove4;
	public int klineRemove5;

	public final void load() {
		SharedPreferences prefs = owner.context.getSharedPreferences(prefsName, 0);
		// A missing key reads as 0, and initDefaults relies on those zeros to tell unset settings
		// from stored ones.
		kline1 = prefs.getInt("rmsKline1", 0);
		kline2 = prefs.getInt("rmsKline2", 0);
		kline3 = prefs.getInt("rmsKline3", 0);
		kline4 = prefs.getInt("rmsKline4", 0);
		kline5 = prefs.getInt("rmsKline5", 0);

		drawKline1 = prefs.getInt("rmsdrawkline1", 0);
		drawKline2 = prefs.getInt("rmsdrawkline2", 0);
		drawKline3 = prefs.getInt("rmsdrawkline3", 0);
		drawKline4 = prefs.getInt("rmsdrawkline4", 0);
		drawKline5 = prefs.getInt("rmsdrawkline5", 0);

		klineRemove1 = prefs.getInt("rmsklinRemove1", 0);
		klineRemove2 = prefs.getInt("rmsklinRemove2", 0);
		klineRemove3 = prefs.getInt("rmsklinRemove3", 0);
		klineRemove4 = prefs.getInt("rmsklinRemove4", 0);
		klineRemove5 = prefs.getInt("rmsklinRemove5", 0);
	}

	public final void save() {
		SharedPreferences.Editor editor = owner.context.getSharedPreferences(prefsName, 0).edit();
		editor.putInt("rmsKline1", kline1);
		editor.putInt("rmsKline2", kline2);
		editor.putInt("rmsKline3", kline3);
		editor.putInt("rmsKline4", kline4);
		editor.putInt("rmsKline5", kline5);

		editor.putInt("rmsdrawkline1", drawKline1);
		editor.putInt("rmsdrawkline2", drawKline2);
		editor.putInt("rmsdrawkline3", drawKline3);
		editor.putInt("rmsdrawkline4", drawKline4);
		editor.putInt("rmsdrawkline5", drawKline5);

		editor.putInt("rmsklinRemove1", klineRemove1);
		editor.putInt("rmsklinRemove2", klineRemove2);
		editor.putInt("rmsklinRemove3", klineRemove3);
		editor.putInt("rmsklinRemove4", klineRemove4);
		editor.putInt("rmsklinRemove5", klineRemove5);

		// commit writes synchronously before the AppState arrays are rebuilt, so the published
		// values match what was just stored.
		editor.commit();

		AppState.pageSizes = new int[]{kline1, kline2, kline3, kline4, kline5};
		AppState.pageLimits = new int[]{klineRemove1, klineRemove2, klineRemove3, klineRemove4, klineRemove5};

	}

	public final void initDefaults() {
		// Settings count as unset only when the first three periods and first three removes are
		// all zero; slots four and five are not checked.
		if (kline1 == 0 && kline2 == 0 && kline3 == 0 && klineRemove1 == 0 && klineRemove2 == 0 && klineRemove3 == 0) {

			// With server-supplied K-lines only the first three slots take AppConfig defaults;
			// slots four and five and all draw flags keep what load read.
			if (AppConfig.serverKline) {
				kline1 = AppConfig.klineDefaults[0];
				kline2 = AppConfig.klineDefaults[1];
				kline3 = AppConfig.klineDefaults[2];
				klineRemove1 = AppConfig.klineRemoveDefaults[0];
				klineRemove2 = AppConfig.klineRemoveDefaults[1];
				klineRemove3 = AppConfig.klineRemoveDefaults[2];
			} else {
				// Local fallback: a fresh install gets periods 5, 10, 20, 40, 60 with no removes,
				// and only the first three lines drawn.
				kline1 = 5;
				kline2 = 10;
				kline3 = 20;
				kline4 = 40;
				kline5 = 60;
				klineRemove1 = 0;
				klineRemove2 = 0;
				klineRemove3 = 0;
				klineRemove4 = 0;
				klineRemove5 = 0;
				drawKline1 = 1;
				drawKline3 = 1;
				drawKline2 = 1;
				drawKline4 = 0;
				drawKline5 = 0;
			}
			AppState.pageSizes = new int[]{kline1, kline2, kline3, kline4, kline5};
			AppState.pageLimits = new int[]{klineRemove1, klineRemove2, klineRemove3, klineRemove4, klineRemove5};
		} else {
			// Stored periods are published unchanged; only the remove values may be replaced
			// below.
			AppState.pageSizes = new int[]{kline1, kline2, kline3, kline4, kline5};
			if (AppConfig.serverKline) {
				// Defaults are reloaded when the first two removes are both zero or the third is
				// zero. For example, stored removes 0, 0, 7 or 3, 4, 0 trigger it, while 3, 0, 7
				// does not.
				if ((klineRemove1 == 0 && klineRemove2 == 0) || klineRemove3 == 0) {
					klineRemove1 = AppConfig.klineRemoveDefaults[0];
					klineRemove2 = AppConfig.klineRemoveDefaults[1];
					klineRemove3 = AppConfig.klineRemoveDefaults[2];
					klineRemove4 = AppConfig.klineRemoveDefaults[4];
					klineRemove5 = AppConfig.klineRemoveDefaults[5];
					AppState.pageLimits = AppConfig.klineRemoveDefaults;
				} else {
					AppState.pageLimits = new int[]{klineRemove1, klineRemove2, klineRemove3, klineRemove4, klineRemove5};

				}
			} else {
				// Without server K-lines the published limits are always five zeros, whatever
				// remove values were stored.
				AppState.pageLimits = new int[5];
			}
		}
	}
}
