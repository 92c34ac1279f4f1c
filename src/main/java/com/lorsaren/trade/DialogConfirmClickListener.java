package com.lorsaren.trade;

import android.view.View;

final class DialogConfirmClickListener implements View.OnClickListener
{
	private JDialog dialog;
	
	DialogConfirmClickListener(JDialog owner)
	{
		dialog = owner;
	}
	
	/**
	 * Forwards the click to JDialog.refuseDialog with the owning dialog.
	 */
	public void onClick(View view)
	{
		JDialog.refuseDialog(dialog);
	}
	
}
