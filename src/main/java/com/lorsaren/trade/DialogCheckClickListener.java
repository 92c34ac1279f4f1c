/*
 * On click, records the no-more-hint choice when noMoreHintBox is checked, then accepts the
 * dialog, with the marking done first.
 */
package com.lorsaren.trade;

import android.view.View;

final class DialogCheckClickListener implements View.OnClickListener
{
	private JDialog dialog;
	
	DialogCheckClickListener(JDialog owner)
	{
		dialog = owner;
	}
	
	public void onClick(View view)
	{
		if (dialog.noMoreHintBox.isChecked()) JDialog.markNoMoreHint(dialog);
		JDialog.acceptDialog(dialog);
	}
	
}
