/*
 * Holds authentication bytes together with their compression flag, original length and network
 * type, restoring all four from the "AUTHINFO129" preferences through load.
 */
package com.brilaria.core;

import android.content.SharedPreferences;

public final class AuthInfoStore {

	public byte[] authInfo;
	public int compress; // 报文压缩
	public int orgLength; // 原始报文长度
	public int netType;

	public AuthInfoStore(final AppState owner) {
		this.owner = owner;
		prefsName = "AUTHINFO129";

		authInfo = null;
		compress = 0;
		orgLength = 0;
		netType = 4;
	}

	public final boolean load() {
		SharedPreferences prefs = owner.context.getSharedPreferences(prefsName, 0);
		String authInfoStr = prefs.getString("aryAuthInfo", "");
		// An empty or missing string leaves every field untouched; otherwise all four are replaced
		// together. Either way load returns false.
		if (!authInfoStr.equals("")) {
			compress = prefs.getInt("iCompress", 0);
			orgLength = prefs.getInt("iOrgLen", 0);
			netType = prefs.getInt("iClientNetType", 4);
			authInfo = AppState.stringToBytes(authInfoStr);
		}
		return false;
	}

	final AppState owner;
	public String prefsName;
}
