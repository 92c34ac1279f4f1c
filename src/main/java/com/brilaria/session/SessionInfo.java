/*
 * Keeps the trade account and password behind getters and setters; both start as empty strings, so
 * they read "" until set.
 */
package com.brilaria.session;

/**
 * Account and (encoded) password of the trade login; every trade request carries both.
 */
public final class SessionInfo {
	private String account = "";
	private String password = "";

	public final String getAccount() {
		return this.account;
	}

	public final void setAccount(String account) {
		this.account = account;
	}

	public final String getPassword() {
		return this.password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}
}
