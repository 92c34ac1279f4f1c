/*
 * Item click handler for a popup list of choices for one trade setting; each instance is bound at
 * construction to one setting index and its popup.
 */
package com.lorsaren.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

final class SetUpOptionClickListener implements android.widget.AdapterView.OnItemClickListener
{
	private JTradeSetUp setUp;
	private final PopupWindow window;
	private final int index;
	
	SetUpOptionClickListener(JTradeSetUp owner, int settingIndex, PopupWindow popup)
	{
		setUp = owner;
		index = settingIndex;
		window = popup;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Stores the chosen position for this setting, applies it, refreshes the list, then closes
		// the popup. index must lie within pendingValues.
		setUp.pendingValues[index] = position;
		// updateItem receives the whole pendingValues array, so the store must come first; the
		// adapter refresh then makes the list show the new choice.
		JTradeSetUp.updateItem(setUp, index, setUp.pendingValues);
		setUp.listAdapter.notifyDataSetChanged();
		window.dismiss();
	}
	
}
