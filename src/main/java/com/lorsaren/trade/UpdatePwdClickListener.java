/*
 * On click, hands control to the owner's submitPassword, which does all the work.
 */
package com.lorsaren.trade;

import android.view.View;

final class UpdatePwdClickListener implements View.OnClickListener
{
	private JTradeUpdatePwd pwd;
	
	UpdatePwdClickListener(JTradeUpdatePwd owner)
	{
		pwd = owner;
	}
	
	public void onClick(View view)
	{
		pwd.submitPassword();
	}
	
}
