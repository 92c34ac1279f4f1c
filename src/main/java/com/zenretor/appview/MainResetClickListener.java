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
		// Returns to the login form. Both panels' sessions are deselected and reloaded, and the
		// message texts are cleared so stale text is not shown.
		AppConfig.resetFlag = true;
		main.loginScreenShown = true;
		main.openMarketAfterLogin = false;
		main.applyBackground();
		
		main.alertsEnabled = false;
		
		// Each panel is reset and reloaded only when it has a session.
		if (main.quoteService.leftPanel.session != null) {
			main.quoteService.leftPanel.session.selected = false;
			main.quoteService.leftPanel.session.active = false;
			main.quoteService.leftPanel.session.pending = null;
			main.quoteService.leftPanel.reload();
		}
		if (main.quoteService.rightPanel.session != null) {
			main.quoteService.rightPanel.session.selected = false;
			main.quoteService.rightPanel.session.active = false;
			main.quoteService.rightPanel.session.pending = null;
			main.quoteService.rightPanel.reload();
		}

		main.loginTable.setVisibility(View.VISIBLE);
		main.serverSelectLayout.setVisibility(View.GONE);
		main.loggingInLayout.setVisibility(View.GONE);
		// Clears the stored texts so an old message does not reappear after the reset.
		main.pendingMessage = "";
		main.messageTitle=("");
		main.messageText=("");
		main.pendingMessage = "";
	}
}
