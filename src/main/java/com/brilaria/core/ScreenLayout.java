/*
 * Caches the measured screen size, the bar, list, drawer and button heights, and the display
 * density in a private preferences file, so later starts can reuse them. loadScreenLayout copies
 * every stored value into the public fields, and saveScreenLayout writes them all back with one
 * synchronous commit.
 */
package com.brilaria.core;

import android.content.SharedPreferences;

public final class ScreenLayout {
	private AppState owner;
	private String cfg = "";
	public float screenDensity = 1.0f;
	public int screenWidth = 0;
	public int screenHeight = 0;
	public int padFlag = 0;
	public int bottomListHeight = 0;
	public int statusBarHeight = 0;
	public int contentViewHeight = 0;
	public int titleBarHeight = 0;
	public int portDrawerHeight = 0;
	public int btnHeight = 0;

	public ScreenLayout(AppState mainApp) {
		this.owner = mainApp;
		this.cfg = "params129";
	}

	public final void loadScreenLayout() {
		SharedPreferences sp = owner.context.getSharedPreferences(cfg, 0);
		// A value never saved reads as 0, and the density as 1.0f, so callers see zeros until a
		// save has happened.
		this.screenWidth = sp.getInt("screen_width", 0);
		this.screenHeight = sp.getInt("screen_height", 0);
		this.bottomListHeight = sp.getInt("bottom_list_height", 0);
		this.padFlag = sp.getInt("padornot", 0);
		this.statusBarHeight = sp.getInt("status_bar_height", 0);
		this.contentViewHeight = sp.getInt("content_view_height", 0);
		this.titleBarHeight = sp.getInt("title_bar_height", 0);
		// Key spellings are kept exactly as they are; each must match its key in saveScreenLayout
		// or the value will not load back.
		this.portDrawerHeight = sp.getInt("buttom_port_drawer_height", 0);
		this.btnHeight = sp.getInt("btn_height", 0);
		this.screenDensity = sp.getFloat("screen_density", 1.0f);
	}

	public final void saveScreenLayout() {
		SharedPreferences sp = owner.context.getSharedPreferences(cfg, 0);
		SharedPreferences.Editor et = sp.edit();
		et.putInt("screen_width", screenWidth);
		et.putInt("screen_height", screenHeight);
		et.putInt("bottom_list_height", bottomListHeight);
		et.putInt("padornot", padFlag);
		et.putInt("status_bar_height", statusBarHeight);
		et.putInt("content_view_height", contentViewHeight);
		et.putInt("title_bar_height", titleBarHeight);
		et.putInt("buttom_port_drawer_height", portDrawerHeight);
		et.putInt("btn_height", btnHeight);
		et.putFloat("screen_density", screenDensity);
		et.commit();
	}
}
