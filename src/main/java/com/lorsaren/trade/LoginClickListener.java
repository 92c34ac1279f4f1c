package com.lorsaren.trade;

import android.view.View;

import com.brilaria.plan.model.ProductInfo;
import com.zenretor.appview.UiMessage;
import com.lorsaren.market.JMarketView;

final class LoginClickListener implements View.OnClickListener
{
	private JTradeLogin login;
	private final ProductInfo[] servers;

	LoginClickListener(final JTradeLogin login, final ProductInfo[] servers)
	{
		this.login = login;
		this.servers = servers;
	}

	@Override
	public final void onClick(final View view)
	{
		// Set before any input check, so it stays true even when the input is rejected below.
		this.login.loginFailed = true;

		final String userName = this.login.accountInput.getText().toString();
		final String password = this.login.passwordInput.getText().toString();
		// The spinner position indexes servers directly, so the spinner must list the servers in
		// the same order and count.
		final int serverIndex = this.login.serverSpinner.getSelectedItemPosition();
		final String serverHost = this.servers[serverIndex].ip;
		final String serverPort = this.servers[serverIndex].port;
		// Argument order is user, password, save flag ("0" when auto-save is checked, else "1"),
		// spinner index, server host, server port.
		final String[] optionArgs = { userName, password, (this.login.autoSaveBox.isChecked() ? "0" : "1"), String.valueOf(serverIndex), serverHost, serverPort };

		if (optionArgs[0].equals("") || optionArgs[1].equals(""))
		{
			UiMessage.showPrompt("帐号或密码不能为空！");
		}
		else if (userName.contains(" ") || password.contains(" "))
		{
			UiMessage.sendMessage("您的客户号/密码不正确", 34840);
		}
		else
		{
		    // configChanging is raised before reset and login. CancelLoginClickListener lowers it
		    // again.
		    JMarketView.instance.tradeSession.configChanging = true;
            JMarketView.instance.tradeSession.reset();
			JMarketView.instance.tradeSession.login(optionArgs);

			// The market connection is opened only if it is not connected yet, and only after
			// login() has been called.
			if (! JMarketView.instance.marketData.initialized)
            {
                JMarketView.instance.marketData.quoteConnection.reconnect();
            }

			this.login.statusText.setText("正在验证帐号密码... ");
			this.login.backButton.setVisibility(View.VISIBLE);
			this.login.loginButton.setVisibility(View.GONE);
		}
	}
}
