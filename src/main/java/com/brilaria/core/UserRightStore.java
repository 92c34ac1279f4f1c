/*
 * Keeps a ConfigTable in a private SharedPreferences file as one encoded string under the key
 * strRight. load decodes that string, or the empty default, and parses a new ConfigTable from it.
 * save serialises rights with toBytes and writes the result back in one synchronous commit.
 */
package com.brilaria.core;

import android.content.SharedPreferences;

import com.brilaria.core.config.ConfigTable;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class UserRightStore {

	private AppState app;
	private String prefsName;

	ConfigTable rights;

	public UserRightStore(AppState app) {
		this.app = app;

		prefsName = "USERINFO129";
	}

	public final void load() {
		SharedPreferences prefs = app.context
				.getSharedPreferences(prefsName, 0/* MODE_PRIVATE */);

		String strRight = prefs.getString("strRight", "");

		byte[] bytes = AppState.stringToBytes(strRight);

		ByteArrayInputStream is = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(is);

		// 读取权限信息
		rights = new ConfigTable();
		rights.read(dis);
	}

	/**
	 * Within this class rights is assigned only by load, so load must run first. Always returns
	 * true.
	 */
	public final boolean save() {
		String strRight = AppState.bytesToString(rights.toBytes());

		SharedPreferences prefs = app.context
				.getSharedPreferences(prefsName, 0/* MODE_PRIVATE */);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("strRight", strRight);
		editor.commit();

		return true;
	}
}
