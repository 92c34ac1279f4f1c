/*
 * Dialog button handler for the owning order screen: it checks the one-key toggle, gives it the
 * checkoff drawable, and stores tradeOk as 1 in the shared trade settings, then saves them.
 */
package com.lorsaren.trade;

import android.content.DialogInterface;

import com.view.android.jingwangantaixianhuo.R;
import com.common.AppConfig;

final class CheckOffDialogListener implements DialogInterface.OnClickListener
{
	private OneKeyOrderClickListener holder;

	CheckOffDialogListener(OneKeyOrderClickListener oneKeyOrderClickListener)
	{
		this.holder = oneKeyOrderClickListener;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		this.holder.order.oneToggle.setChecked(true);
		this.holder.order.oneToggle.setBackgroundDrawable(this.holder.order.getResources().getDrawable(R.drawable.checkoff));
		AppConfig.getInstance().tradeSettings.tradeOk = 1;
		AppConfig.getInstance().tradeSettings.save();
	}
}
