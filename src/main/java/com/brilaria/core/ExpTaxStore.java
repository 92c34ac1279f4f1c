/*
 * Persists two byte arrays, allLoadData and focusData, in a private SharedPreferences file, each
 * as a string from AppState.bytesToString kept beside an int length key. load reads each length
 * first and decodes the matching string only when that length is non-zero, so a missing or zero
 * length leaves the array untouched. save refreshes the lengths from non-null arrays and writes
 * all four keys in one synchronous commit.
 */
package com.brilaria.core;

import android.content.SharedPreferences;

public final class ExpTaxStore {

	private AppState app;
	private String prefsName;

	private int allLoadLength;
	private int focusLength;

	public byte[] allLoadData;
	public byte[] focusData;

	public ExpTaxStore(AppState app) {
		this.app = app;

		prefsName = "EXPTAXIS129";

		allLoadLength = 0;
		focusLength = 0;
		allLoadData = null;
		focusData = null;
	}

	public final void load() {
		SharedPreferences prefs = app.context
				.getSharedPreferences(prefsName, 0/* MODE_PRIVATE */);

		allLoadLength = prefs.getInt("allLoadLen", 0);
		if (allLoadLength != 0) {
			String adata = prefs.getString("allLoad", "");
			allLoadData = AppState.stringToBytes(adata);
		}

		focusLength = prefs.getInt("focuLen", 0);
		if (focusLength != 0) {
			String fdata = prefs.getString("focu", "");
			focusData = AppState.stringToBytes(fdata);
		} 
	}

	public final void save() {
		// A null array keeps the length last read by load, and that length is written back.
		if (allLoadData != null)
			allLoadLength = allLoadData.length;
		if (focusData != null)
			focusLength = focusData.length;

		SharedPreferences prefs = app.context
				.getSharedPreferences(prefsName, 0/* MODE_PRIVATE */);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("allLoadLen", allLoadLength);
		String adata = AppState.bytesToString(allLoadData);

		editor.putString("allLoad", adata);

		editor.putInt("focuLen", focusLength);
		String fdata = AppState.bytesToString(focusData);
		editor.putString("focu", fdata);
		editor.commit();
	}
}
