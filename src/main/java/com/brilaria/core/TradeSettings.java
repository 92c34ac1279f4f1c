/*
 * Holds trading preferences and moves them to and from the "trade129" preferences. load and save
 * also carry the global AppConfig.showRisk and AppConfig.settleInfo values, so those statics
 * change whenever load runs.
 */
package com.brilaria.core;

import android.content.SharedPreferences;

import com.common.AppConfig;

public final class TradeSettings {

    public TradeSettings(final AppState owner) {
	this.owner = owner;
	prefsName = "trade129";

	saveTrade = 1;
	conTrade = 0;
	tradePwd = "";
	tradeOk = 1;
	modifyPrice = 0;
	entrustNumber = 1;
	entrustPrice = "1";
	tradeSel = 0;
    }

    public int saveTrade;
    public int conTrade;
    public String tradePwd;
    public int tradeOk;
    private int modifyPrice;
    public int entrustNumber;
    private String entrustPrice;
    public int tradeSel;
    /**
     * Neither load nor save touches this field, and it starts at 0.
     */
    public int refreshAfterOrder;

    public final void load() {
	SharedPreferences prefs = owner.context.getSharedPreferences(prefsName, 0);
	saveTrade = prefs.getInt("SaveTrade", 1);
	conTrade = prefs.getInt("ConTrade", 0);
	AppConfig.showRisk = prefs.getInt("ShowRisk", 0);
	AppConfig.settleInfo = prefs.getInt("SettleInfo", 1);
	tradePwd = prefs.getString("tradePwd", "");
	tradeOk = prefs.getInt("TradeOK", 1);
	modifyPrice = prefs.getInt("m_iTradeModifyPrice", 0);
	entrustNumber = prefs.getInt("EntrustNumber", 1);
	entrustPrice = prefs.getString("m_iEntrustPrice", "1");
	// A missing key gives 1 here while the constructor starts tradeSel at 0, so the first load on
	// a fresh install changes it.
	tradeSel = prefs.getInt("m_iTradeSel", 1);
    }

    public final void save() {
	SharedPreferences.Editor editor = owner.context.getSharedPreferences(prefsName, 0).edit();
	editor.putInt("SaveTrade", saveTrade);
	editor.putInt("ConTrade", conTrade);
	editor.putInt("ShowRisk", AppConfig.showRisk);
	editor.putInt("SettleInfo", AppConfig.settleInfo);
	editor.putString("tradePwd", tradePwd);
	editor.putInt("TradeOK", tradeOk);
	editor.putInt("m_iTradeModifyPrice", modifyPrice);
	editor.putInt("EntrustNumber", entrustNumber);
	editor.putString("m_iEntrustPrice", entrustPrice);
	editor.putInt("m_iTradeSel", tradeSel);

	// commit writes synchronously, so the values are stored by the time save returns.
	editor.commit();
    }

    private String prefsName;
    private AppState owner;
}
