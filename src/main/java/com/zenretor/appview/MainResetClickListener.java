/*
 * On click, puts JMain back on its login form: sets AppConfig.resetFlag, marks the login screen
 * shown, turns off alerts and the after-login market open, and clears server-select mode. It then
 * closes both quote-service connections and shows only the login table with the message title,
 * text and pending message emptied.
 */
package com.zenretor.appview;

import android.view.View;

import com.common.AppConfig;

final class MainResetClickListener implements View.OnClickListener {

	private JMain main;

	MainResetClickListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View view) {
		AppConfig.resetFlag = true;
		main.loginScreenShown = true;
		main.openMarketAfterLogin = false;
		JMain.clearServerSelectMode(main);
		
		main.alertsEnabled = false;
		
		// Each connection is marked closed and refreshed only when it exists; tvLogining is left
		// unchanged here.
		if (main.quoteService.authConnection.connection != null) {
			main.quoteService.authConnection.connection.open = false;
			main.quoteService.authConnection.refresh();
		}
		if (main.quoteService.quoteConnection.connection != null) {
			main.quoteService.quoteConnection.connection.open = false;
			main.quoteService.quoteConnection.refresh();
		}

		main.loginTable.setVisibility(View.VISIBLE);
		main.serverSelectLayout.setVisibility(View.GONE);
		main.loggingInLayout.setVisibility(View.GONE);
		main.pendingMessage = "";
		main.messageTitle=("");
		main.messageText=("");
		main.pendingMessage = "";
	}
}
