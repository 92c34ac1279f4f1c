/*
 * On click, asks the JTradeUpdatePwd owner to open the JTradeOrder activity through
 * launchActivity.
 */
package com.lorsaren.trade;

import android.view.View;

final class UpdatePwdOpenClickListener implements View.OnClickListener
{
	private JTradeUpdatePwd pwd;
	
	UpdatePwdOpenClickListener(JTradeUpdatePwd owner)
	{
		pwd = owner;
	}
	
	public void onClick(View view)
	{
		pwd.launchActivity(JTradeOrder.class);
	}
	
}
