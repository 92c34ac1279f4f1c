/*
 * On click, shows a fixed message while the owner's dataLoaded flag is unset; otherwise it runs
 * the owner's doTransfer, so no transfer starts before bank data has loaded.
 */
package com.lorsaren.trade;

import android.view.View;

import com.common.DialogUtil;

final class BankPositionClickListener implements View.OnClickListener
{
	private JTradeTransferring transferring;
	
	BankPositionClickListener(JTradeTransferring owner)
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
