/*
 * Keeps the trade login ID and password fields and loads or saves them in a private preferences
 * file whose name the constructor sets.
 */
package com.brilaria.core;

import android.content.SharedPreferences;

public final class TradeAccountStore {
	private AppState owner;
	private String cfg = "";
	public String tradeLoginId = "";
	public String tradeLoginPw = "";

	public TradeAccountStore(AppState mainApp) {
		this.owner = mainApp;
		this.cfg = "tradeaccount129";
	}

	public final void loadTradeAccount() {
		SharedPreferences t = owner.context.getSharedPreferences(this.cfg, 0);
		// Both fields default to empty strings, and after any saveTradeAccount the password key
		// holds an empty string.
		this.tradeLoginId = t.getString("TradeLoginID", "");
		this.tradeLoginPw = t.getString("TradeLoginPW", "");
	}

	public final void saveTradeAccount() {
		SharedPreferences t = owner.context.getSharedPreferences(this.cfg, 0);
		SharedPreferences.Editor et = t.edit();
		et.putString("TradeLoginID", this.tradeLoginId);
		// The trade password is not kept: nothing reads it back, and the login page asks for it.
		et.putString("TradeLoginPW", "");
		et.commit();
	}
}
