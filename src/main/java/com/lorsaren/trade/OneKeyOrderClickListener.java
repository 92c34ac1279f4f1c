/*
 * Switches one-key ordering from the order screen. When oneToggle reads checked, the click shows
 * the checkoff drawable and saves tradeOk as 1 at once. Otherwise it opens a dialog whose buttons
 * are handled by CheckOffDialogListener and CheckOnDialogListener, each given this listener.
 */
package com.lorsaren.trade;

import android.app.AlertDialog;
import android.view.View;

import com.common.AppConfig;

import com.view.android.jingwangantaixianhuo.R;

final class OneKeyOrderClickListener implements View.OnClickListener
{
	/**
	 * The field is not private, so the dialog listeners that receive this object can reach the
	 * order through it.
	 */
	final JTradeOrder order;

	OneKeyOrderClickListener(final JTradeOrder order)
	{
		this.order = order;
	}

	@Override
	public final void onClick(final View arg0)
	{
		if (this.order.oneToggle.isChecked())
		{
			this.order.oneToggle.setBackgroundDrawable(this.order.getResources().getDrawable(R.drawable.checkoff));
			AppConfig.getInstance().tradeSettings.tradeOk = 1;
			// save() runs after the field is set, so the saved settings include the new tradeOk.
			AppConfig.getInstance().tradeSettings.save();
		}
		else
		{
			new AlertDialog.Builder(this.order).setTitle("一键下单提示").setNegativeButton("不启用", new CheckOffDialogListener(this)).setPositiveButton("启用", new CheckOnDialogListener(this)).setMessage(AppConfig.getOneKeyMessage()).create().show();
		}
	}
}
