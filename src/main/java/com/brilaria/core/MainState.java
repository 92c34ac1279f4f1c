/*
 * load and save mirror the three fields in the MainState preferences under same-named keys, with
 * empty strings for absent keys.
 */
package com.brilaria.core;

import android.content.SharedPreferences;

/**
 * The quote last found by the pinyin search (symbol, market and code), kept in the preferences.
 */
public final class MainState {
	public String symbol = "";
	public String market = "";
	public String code = "";
	final AppState owner;

	public MainState(AppState appState) {
		this.owner = appState;
	}

	public final void load() {
		SharedPreferences prefs = this.owner.context.getSharedPreferences("MainState", 0);
		this.symbol = prefs.getString("symbol", "");
		this.market = prefs.getString("market", "");
		this.code = prefs.getString("code", "");
	}

	public final void save() {
		SharedPreferences.Editor editor = this.owner.context.getSharedPreferences("MainState", 0).edit();
		editor.putString("symbol", this.symbol);
		editor.putString("market", this.market);
		editor.putString("code", this.code);
		// commit writes synchronously, blocking the calling thread until the preferences are
		// stored.
		editor.commit();
	}
}
