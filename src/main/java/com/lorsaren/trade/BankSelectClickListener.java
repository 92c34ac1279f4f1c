/*
 * On click, shows a fixed message if the owner has not set dataLoaded; once bank data is loaded,
 * it calls the owner's doTransfer instead.
 */
package com.lorsaren.trade;

import android.view.View;

import com.common.DialogUtil;

final class BankSelectClickListener implements View.OnClickListener
{
	private JTradeTransferring transferring;
	
	BankSelectClickListener(JTradeTransferring owner)
	{
		transferring = owner;
	}
	
	public void onClick(View view)
	{
		if (!transferring.dataLoaded)
		{
			DialogUtil.showMessage(transferring, "当前没有银行信息,请跟开户期货公司联系！");
			return;
		}
		else
		{
			transferring.bankSpinner.getSelectedItemPosition();
			transferring.doTransfer();
		}
	}
	
}
