/*
 * Persists two block lists, all-loaded and focused, using per-index keys and one length key per
 * list. Each list is an array of item strings with a matching array of sort values. loadBlocks
 * sizes the arrays from the stored lengths and fills them; saveBlocks takes the lengths from the
 * item arrays and writes everything back in one commit.
 */
package com.brilaria.core;

import android.content.SharedPreferences;

public final class SaveBlockStore {
	private AppState owner;
	private String cfg = "";
	private int allLoadCount = 0;
	public int focuCount = 0;
	public String[] allLoadItems = null;
	public String[] focuItems = null;
	private int reserved = 0;
	public int[] allLoadSorts = null;
	public int[] focuSorts = null;

	public SaveBlockStore(AppState mainApp) {
		this.owner = mainApp;
		this.cfg = "SAVEBLOCK129";
	}

	public final void loadBlocks() {
		SharedPreferences sp = owner.context.getSharedPreferences(this.cfg, 0);
		this.allLoadCount = sp.getInt("allLoadLen", 0);
		// A missing focused length means four slots, so the first load gives four empty items with
		// sort 0, while the all-loaded side starts empty.
		this.focuCount = sp.getInt("focuLen", 4);
		this.allLoadItems = new String[this.allLoadCount];
		this.focuItems = new String[this.focuCount];
		this.allLoadSorts = new int[this.allLoadCount];
		this.focuSorts = new int[this.focuCount];

		if (this.allLoadCount != 0) {
			for (int i = 0; i < this.allLoadCount; i++) {
				this.allLoadItems[i] = sp
						.getString("allLoad" + i, "");
				this.allLoadSorts[i] = sp.getInt("aloadsort"
						+ i, 0);
			}
		}

		if (this.focuCount != 0) {
			for (int i = 0; i < this.focuCount; i++) {
				this.focuItems[i] = sp.getString("focu" + i, "");
				this.focuSorts[i] = sp.getInt("focusort" + i, 0);
			}
		}
	}

	public final void saveBlocks() {

		if (this.allLoadItems != null) {
			this.allLoadCount = this.allLoadItems.length;
		}

		if (this.focuItems != null) {
			this.focuCount = this.focuItems.length;
		}

		SharedPreferences sp = owner.context.getSharedPreferences(this.cfg, 0);
		SharedPreferences.Editor editor = sp.edit();

		// allLoadSorts and focuSorts must be no shorter than their item arrays; a shorter one
		// makes this loop throw before commit, so nothing is saved.
		for (int i = 0; i < this.allLoadCount; i++) {
			editor.putString("allLoad" + i, allLoadItems[i]);
			editor.putInt("aloadsort" + i, allLoadSorts[i]);
		}

		editor.putInt("allLoadLen", this.allLoadCount);
		editor.putInt("focuLen", this.focuCount);

		for (int i = 0; i < this.focuCount; i++) {
			editor.putString("focu" + i, this.focuItems[i]);
			editor.putInt("focusort" + i, this.focuSorts[i]);
		}

		editor.putInt("focuLen", this.focuCount);
		editor.commit();
	}
}
