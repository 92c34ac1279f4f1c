package com.lorsaren.trade;

import android.view.View;

import com.common.DialogUtil;

final class BankInfoClickListener implements View.OnClickListener
{
	private JTradeTransferring transferring;
	
	BankInfoClickListener(JTradeTransferring owner)
	{
		transferring = owner;
	}
	
	public void onClick(View view)
	{
		// Shows a message when no bank data is loaded; queryBalance runs only once dataLoaded is
		// set.
		if (!transferring.dataLoaded)
		{
			DialogUtil.showMessage(transferring, "当前没有银行信息,请跟开户期货公司联系！");
			return;
		}
		else
		{
			transferring.queryBalance();
		}
	}
	
}
