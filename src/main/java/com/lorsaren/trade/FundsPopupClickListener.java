/*
 * Toggles the funds popup menu. Each click rebuilds the items and refreshes menuAdapter, then
 * either dismisses menuPopup or shows it at the window's lower left, using tablelayout01's window
 * and raised by ScreenMetrics.topMargin.
 */
package com.lorsaren.trade;

import android.view.Gravity;
import android.view.View;

import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.ScreenMetrics;

final class FundsPopupClickListener implements View.OnClickListener
{
	private JTradeFunds funds;
	
	FundsPopupClickListener(JTradeFunds owner)
	{
		funds = owner;
	}
	
	public void onClick(View view)
	{
		funds.initMenu();
		funds.menuAdapter.notifyDataSetChanged();
		// While menuPopup is still null, the click only rebuilds the items and shows nothing.
		if (funds.menuPopup != null)
		{
			if (funds.menuPopup.isShowing())
			{
				funds.menuPopup.dismiss();
			}
			else
			{
				funds.menuPopup.showAtLocation((View) funds.findViewById(R.id.tablelayout01), Gravity.LEFT | Gravity.BOTTOM, 0, ScreenMetrics.topMargin);
			}
			
		}
	}
	
}
