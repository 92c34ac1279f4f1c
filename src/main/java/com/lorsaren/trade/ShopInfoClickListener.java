/*
 * Forwards each click, along with the clicked view, to the static JTradeShopInfo.handleClick for
 * its owner.
 */
package com.lorsaren.trade;

import android.view.View;

final class ShopInfoClickListener implements View.OnClickListener
{
	private JTradeShopInfo info;
	
	ShopInfoClickListener(JTradeShopInfo owner)
	{
		info = owner;
	}

	public void onClick(View view)
	{
		JTradeShopInfo.handleClick(info, view);
	}
	
}
