/*
 * OK button of the token entry dialog. It reads and trims token_edit from the entry view given at
 * construction.
 */
package com.lorsaren.market;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.common.AppConfig;
import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.UiMessage;

/**
 * Stores the entered trade token and sends it to the auth server (command 2, whose answer is
 * shown); the trade button compares it with the token the auth server gives (AppConfig.token).
 */
final class TokenPositiveListener implements DialogInterface.OnClickListener {
	private JViewQuote view;
	private View entryView;

	TokenPositiveListener(JViewQuote view, View entryView) {
		this.view = view;
		this.entryView = entryView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String token = ((EditText) entryView.findViewById(R.id.token_edit)).getText().toString().trim();
		// A blank entry shows a prompt and returns before anything is stored or sent.
		if (token.equals("")) {
			UiMessage.show("请输入交易令牌！");
			return;
		}
		// The token is kept in tradeSettings.tradePwd and saved before the request, so it stays
		// stored whatever the auth server answers.
		AppConfig.getState().tradeSettings.tradePwd = token;
		AppConfig.getState().tradeSettings.save();
		// Message 86 is shown just before setToken is called on the auth connection.
		UiMessage.show(86);
		view.quoteSession.authConnection.setToken(token);
	}
}
