/*
 * Button handler that opens or closes JTradeTransferring's menu popup, rebuilding the menu through
 * initMenu and refreshing its adapter each time.
 */
package com.lorsaren.trade;

import android.view.Gravity;
import android.view.View;

import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.ScreenMetrics;

final class TransferPopupClickListener implements View.OnClickListener
{
	private JTradeTransferring transferring;
	
	TransferPopupClickListener(JTradeTransferring owner)
	{
		transferring = owner;
	}
	
	public void onClick(View view)
	{
		// The menu is rebuilt and refreshed on every click, even when the click only closes the
		// popup.
		transferring.initMenu();
		transferring.menuAdapter.notifyDataSetChanged();
		// menuPopup is checked after initMenu(). When it is present, the click toggles it,
		// anchored bottom-left on ViewFlipper01 and offset by ScreenMetrics.topMargin.
		if (transferring.menuPopup != null)
		{
			if (transferring.menuPopup.isShowing())
			{
				transferring.menuPopup.dismiss();
			}
			else
			{
				// With Gravity.BOTTOM the y offset is measured up from the bottom edge, so
				// topMargin lifts the popup by that many pixels.
				transferring.menuPopup.showAtLocation((View) transferring.findViewById(R.id.ViewFlipper01), Gravity.LEFT | Gravity.BOTTOM, 0, ScreenMetrics.topMargin);
			}
			
		}
	}
	
}
