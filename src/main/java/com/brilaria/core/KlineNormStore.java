/*
 * Keeps two ordered lists, all-loaded and focused, in a private preferences file. Each list is a
 * name array with a parallel array of sort values, and every entry has its own indexed keys plus
 * one stored length per list. load sizes the arrays from those lengths and fills them; save takes
 * the lengths from the name arrays before writing.
 */
package com.brilaria.core;

import android.content.SharedPreferences;

/**
 * K线规则设置存储类。
 * 
 */
public final class KlineNormStore {
	private AppState owner;
	private String cfg = "";
	private int reserved = 0;
	public int allLoadCount = 0;
	public int focuCount = 0;
	public String[] allLoadNames = null;
	public String[] focuNames = null;
	public int[] allLoadSorts = null;
	public int[] focuSorts = null;

	public KlineNormStore(AppState mainApp) {
		this.owner = mainApp;
		this.cfg = "KLINENORM129";
	}

	public final void loadKlineNorm() {
		SharedPreferences sp = owner.context.getSharedPreferences(this.cfg, 0);
		this.allLoadCount = sp.getInt("allLoadLen", 0);
		// With no stored length the focused list gets 4 slots, so a first load yields four empty
		// names with sort value 0, while the all-loaded list is empty.
		this.focuCount = sp.getInt("focuLen", 4);
		this.allLoadNames = new String[this.allLoadCount];
		this.focuNames = new String[this.focuCount];
		this.allLoadSorts = new int[this.allLoadCount];
		this.focuSorts = new int[this.focuCount];

		if (this.allLoadCount != 0) {
			for (int i = 0; i < this.allLoadCount; i++) {
				this.allLoadNames[i] = sp.getString("allLoad" + i,
						"");
				this.allLoadSorts[i] = sp.getInt("aloadsort"
						+ i, 0);
			}
		}

		if (this.focuCount != 0) {
			for (int i = 0; i < this.focuCount; i++) {
				this.focuNames[i] = sp.getString("focu" + i, "");
				this.focuSorts[i] = sp.getInt("focusort" + i, 0);
			}
		}
	}

	public final void saveKlineNorm() {

		if (this.allLoadNames != null) {
			// The sort arrays must be at least as long as the name arrays, or the write loop
			// throws ArrayIndexOutOfBoundsException.
			this.allLoadCount = this.allLoadNames.length;
		}

		if (this.focuNames != null) {
			this.focuCount = this.focuNames.length;
		}

		SharedPreferences sp = owner.context.getSharedPreferences(this.cfg, 0);
		SharedPreferences.Editor editor = sp.edit();

		// When a list has shrunk, entries past its new length stay in the file but are never read,
		// because load stops at the stored length.
		for (int i = 0; i < this.allLoadCount; i++) {
			editor.putString("allLoad" + i, allLoadNames[i]);
			editor.putInt("aloadsort" + i, allLoadSorts[i]);
		}

		editor.putInt("allLoadLen", this.allLoadCount);
		editor.putInt("focuLen", this.focuCount);

		for (int i = 0; i < this.focuCount; i++) {
			editor.putString("focu" + i, this.focuNames[i]);
			editor.putInt("focusort" + i, this.focuSorts[i]);
		}

		editor.putInt("focuLen", this.focuCount);
		editor.commit();
	}
}
