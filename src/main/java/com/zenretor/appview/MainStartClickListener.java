/*
 * Starts a login from the form: copies the typed name and password into JMain, enables alerts,
 * clears AppConfig.resetFlag and calls loadServerConfig. When that reports no missing credentials,
 * it switches to the logging-in view and posts code 98 through UiMessage.
 */
package com.zenretor.appview;

import android.view.View;

import com.common.AppConfig;

final class MainStartClickListener implements View.OnClickListener {

	private JMain main;

	MainStartClickListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View view) {
		main.hideKeyboard();
		main.savedLoginName = main.loginName.getText().toString();
		main.savedLoginPwd = main.loginPwd.getText().toString();
		main.tvLoginingName.setText(main.savedLoginName);
		main.alertsEnabled = true;
		AppConfig.resetFlag = false;
		boolean credentialsMissing = main.loadServerConfig();
		main.tvLogining.setText("");
		// The no-hint box starts unchecked only when firstRun is non-zero and AppConfig.showHint
		// is set; firstRun is set to 1 and saved on every click, so from the second click on,
		// showHint decides.
		if ((main.appState.layoutMode.firstRun != 0) && (AppConfig.showHint)) {
			main.cbNoHint.setChecked(false);
		} else {
			main.cbNoHint.setChecked(true);
		}
		if (!credentialsMissing) {
			main.openMarketAfterLogin = true;
			main.loginTable.setVisibility(View.GONE);
			main.loggingInLayout.setVisibility(View.VISIBLE);
			UiMessage.sendEmptyMessage(98);
		}
		main.appState.layoutMode.firstRun = (1);
		main.appState.layoutMode.save();
	}
}
