/*
 * Persists two byte arrays, all-loaded and focused, as strings converted by AppState helpers, each
 * next to a length key, in its own private preferences file.
 */
package com.brilaria.core;

import android.content.SharedPreferences;

public final class StockTaxisStore {
	private AppState owner;
	private String cfg = "";
	private int allLoadCount = 0;
	private int focuCount = 0;
	public byte[] allData = null;
	public byte[] focuData = null;

	public StockTaxisStore(AppState mainApp) {
		this.owner = mainApp;
		this.cfg = "STOCKTAXIS129";
	}

	public final void loadTaxis() {
		SharedPreferences sp = owner.context.getSharedPreferences(this.cfg, 0);

		this.allLoadCount = sp.getInt("allLoadLen", 0);

		// A zero or missing length skips the read and leaves the field unchanged; a nonzero length
		// only decides that the string is read, not how long it is.
		if (this.allLoadCount != 0) {
			this.allData = AppState.stringToBytes(sp.getString(
					"allLoad", ""));
		}

		this.focuCount = sp.getInt("focuLen", 0);

		if (this.focuCount != 0) {
			this.focuData = AppState.stringToBytes(sp.getString(
					"focu", ""));
		}
	}

	public final void saveTaxis() {
		// The counts follow the array lengths, so for a 12-byte allData the length key stores 12.
		if (this.allData != null) {
			this.allLoadCount = this.allData.length;
		}

		if (this.focuData != null) {
			this.focuCount = this.focuData.length;
		}

		SharedPreferences sp = owner.context.getSharedPreferences(this.cfg, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("allLoadLen", this.allLoadCount);
		editor.putString("allLoad", AppState.bytesToString(allData));
		editor.putInt("focuLen", this.focuCount);
		editor.putString("focu",
				AppState.bytesToString(focuData));
		editor.commit();
	}
}
