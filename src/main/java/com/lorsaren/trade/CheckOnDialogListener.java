/*
 * Dialog button handler for the owning order screen: it unchecks the one-key toggle, gives it the
 * checkon drawable, and stores tradeOk as 0 in the shared trade settings, then saves them.
 */
package com.lorsaren.trade;

import android.content.DialogInterface;

import com.view.android.jingwangantaixianhuo.R;
import com.common.AppConfig;

final class CheckOnDialogListener implements DialogInterface.OnClickListener
{
	private OneKeyOrderClickListener holder;

	CheckOnDialogListener(OneKeyOrderClickListener oneKeyOrderClickListener)
	{
		this.holder = oneKeyOrderClickListener;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		this.holder.order.oneToggle.setChecked(false);
		this.holder.order.oneToggle.setBackgroundDrawable(this.holder.order.getResources().getDrawable(R.drawable.checkon));
		AppConfig.getInstance().tradeSettings.tradeOk = 0;
		AppConfig.getInstance().tradeSettings.save();
		
	}
}
