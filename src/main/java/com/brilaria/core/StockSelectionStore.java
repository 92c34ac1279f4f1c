/*
 * Stores the selected-contract bytes in the SEL129 preferences as an encoded string under bSel,
 * with a separate length under stockLen.
 */
package com.brilaria.core;

import android.content.SharedPreferences;

//选中合约的持久化操作
public final class StockSelectionStore {
  private String prefsName;
  private AppState owner;
  private int stockLength;

  public StockSelectionStore(AppState appState)
  {
    this.owner = appState;
    this.prefsName = "SEL129";
    this.stockLength = 0;
  }

  /**
   * The length is written exactly as passed, not taken from selection, and the method returns true
   * after the commit.
   */
  public final boolean saveSelection(byte[] selection, int length)
  {
	  SharedPreferences prefs = this.owner.context.getSharedPreferences( this.prefsName, 0);
	  SharedPreferences.Editor editor = prefs.edit();
	    editor.putInt("stockLen", length);
	    editor.putString("bSel",AppState.bytesToString(selection));
	    editor.commit();
    return true;
  }

  protected final byte[] loadSelection()
  {
	  SharedPreferences prefs = this.owner.context.getSharedPreferences( this.prefsName, 0);
	  // Loading also records the saved length in stockLength before decoding bSel.
	  this.stockLength = prefs.getInt("stockLen", 0);
    return  AppState.stringToBytes(prefs.getString("bSel", ""));
  }
}
