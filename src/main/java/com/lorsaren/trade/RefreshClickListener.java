package com.lorsaren.trade;

import android.view.View;

import com.zenretor.appview.UiMessage;

final class RefreshClickListener implements View.OnClickListener
{
	private JTradeTransferring transferring;
	
	RefreshClickListener(JTradeTransferring owner)
	{
		transferring = owner;
	}
	
	public void onClick(View view)
	{
		// The UiMessage code is posted before tradeSession sends the funds query.
		UiMessage.sendCode(86);
		transferring.tradeSession.queryLogin();
	}
	
}
