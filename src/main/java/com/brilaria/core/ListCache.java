/*
 * Keeps two byte arrays, allLoad and focu, in the FUTRUETAXIS129 preferences, each as an encoded
 * string next to a length key. load decodes an array only when its stored length is nonzero. save
 * refreshes the lengths from the arrays before writing all four keys.
 */
package com.brilaria.core;

import android.content.SharedPreferences;

public final class ListCache {
	private AppState owner;
	private String prefsName;
	private int allLoadLength;
	private int focuLength = 0;
	
	
	public byte[] allLoad;
	public byte[] focu;

	//FUTRUETAXIS129  allLoadLen  allLoad focuLen focu
	public ListCache(AppState appState) {
		this.owner = appState;
		this.prefsName = "FUTRUETAXIS129";
		this.allLoadLength = 0;
		this.focuLength = 0;
		this.allLoad = null;
		this.focu = null;
	}

	public final void load() {
		SharedPreferences prefs = this.owner.context
				.getSharedPreferences(this.prefsName, 0);
		
		// A stored length of 0 skips decoding and leaves the array as it was, which is null right
		// after construction.
		this.allLoadLength = prefs.getInt("allLoadLen", 0);
		if (this.allLoadLength != 0)
			this.allLoad = AppState.stringToBytes(prefs
					.getString("allLoad", ""));
		this.focuLength = prefs.getInt("focuLen", 0);
		if (this.focuLength != 0)
			this.focu = AppState.stringToBytes(prefs
					.getString("focu", ""));
	}

	public final void save() {
		if (this.allLoad != null) {
			// Lengths follow the current arrays; a null array leaves its last known length
			// unchanged.
			this.allLoadLength = this.allLoad.length;
		}
		if (this.focu != null) {
			this.focuLength = this.focu.length;
		}
		SharedPreferences.Editor editor = this.owner.context
				.getSharedPreferences(this.prefsName, 0).edit();
		editor.putInt("allLoadLen", this.allLoadLength);
		editor.putString("allLoad",
				AppState.bytesToString(this.allLoad));
		editor.putInt("focuLen", this.focuLength);
		editor.putString("focu", AppState.bytesToString(this.focu));
		editor.commit();
	}
}
