package com.zenretor.appview;

import android.view.View;

import com.common.AppConfig;

final class MainClearClickListener implements View.OnClickListener {

	private JMain main;

	MainClearClickListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View view) {
		// Same reset as MainResetClickListener, and it also clears the logging-in label.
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
		// Empties the label so the previous server name does not linger.
		main.tvLogining.setText("");
		main.messageTitle=("");
		main.messageText=("");
		main.pendingMessage = "";
	}

}
