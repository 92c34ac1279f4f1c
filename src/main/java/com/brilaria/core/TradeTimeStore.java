/*
 * Reads and writes one trade-time string in a private preferences file, opening the file on every
 * call instead of caching it.
 */
package com.brilaria.core;

import android.content.SharedPreferences;

public final class TradeTimeStore {
	private AppState owner;
	private String cfg = "";

	public TradeTimeStore(AppState mainApp) {
		this.owner = mainApp;
		this.cfg = "TradeTime129";
	}

	public final String getTradeTime() {
		SharedPreferences t = owner.context.getSharedPreferences(this.cfg, 0);
		// Returns an empty string when no time has been set.
		return t.getString("tradetime", "");
	}

	public final void setTradeTime(String s) {
		SharedPreferences t = owner.context.getSharedPreferences(this.cfg, 0);
		SharedPreferences.Editor et = t.edit();
		et.putString("tradetime", s);
		et.commit();
	}
}
