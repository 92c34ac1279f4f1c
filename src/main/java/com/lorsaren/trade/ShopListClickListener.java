/*
 * Click handler for the shop list screen that acts by view id: the refresh button shows a 已刷新
 * toast, and the back button finishes the list and opens the order screen.
 */
package com.lorsaren.trade;

import android.view.View;

import com.zenretor.appview.UiMessage;
import com.view.android.jingwangantaixianhuo.R;

final class ShopListClickListener implements View.OnClickListener
{

	private JTradeShopList list;
	
	ShopListClickListener(JTradeShopList list)
	{
		this.list = list;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId())
		{
		case R.id.btnshoplistreflash:
			UiMessage.toast("已刷新");
			break;
		case R.id.btnshoplistback:
			list.finish();
			list.launchActivity(JTradeOrder.class);
			break;
		default:
			break;
		}
	}
}
