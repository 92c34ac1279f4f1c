package com.lorsaren.trade;

import android.view.View;

import com.lorsaren.market.JMarketView;

final class CancelLoginClickListener implements View.OnClickListener
{
	private JTradeLogin login;

	CancelLoginClickListener(final JTradeLogin login)
	{
		this.login = login;
	}

	@Override
	public final void onClick(final View view)
	{
		// Undoes LoginClickListener: clears loginFailed and configChanging, hides back and shows
		// the login button again; the attempt's connection is dropped.
		this.login.loginFailed = false;
		this.login.statusText.setText("取消登录");
		this.login.backButton.setVisibility(View.GONE);
		this.login.loginButton.setVisibility(View.VISIBLE);
        JMarketView.instance.tradeSession.configChanging = false;
        JMarketView.instance.tradeSession.connection.disconnect();
	}
}
