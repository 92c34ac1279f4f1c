/*
 * Keeps the login user ID and password in memory and reads or writes both as strings in a private
 * preferences file; each is empty until loaded or set.
 */
package com.brilaria.core;

import android.content.SharedPreferences;

public final class LoginCredentials {
	private AppState owner;
	public String userId;
	public String userPw;

	public LoginCredentials(AppState mainApp) {
		this.owner = mainApp;
		this.userId = "";
		this.userPw = "";
	}

	public final void loadCredentials() {
		SharedPreferences t = this.owner.context
				.getSharedPreferences("zscfLoginNamePW", 0);
		this.userId = t.getString("UserID", "");
		this.userPw = t.getString("UserPW", "");
	}

	public final void saveCredentials() {
		SharedPreferences.Editor editor = this.owner.context.getSharedPreferences(
				"zscfLoginNamePW", 0).edit();
		editor.putString("UserID", this.userId);
		editor.putString("UserPW", this.userPw);
		// commit writes synchronously, and both keys are always written together.
		editor.commit();
	}
}
