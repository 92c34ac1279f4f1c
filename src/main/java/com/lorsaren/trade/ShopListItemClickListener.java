/*
 * Item handler that opens the shop info screen, finishes the list, then queries status for the
 * tapped entry. The query key is the keySet of the map at that index in TradeSession.stockList,
 * turned to text by toString and passed through JTradeShopList.stripBrackets.
 */
package com.lorsaren.trade;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.common.LoadingHelper;
import com.brilaria.link.TradeSession;

import java.util.HashMap;

final class ShopListItemClickListener implements AdapterView.OnItemClickListener {

	private JTradeShopList list;

	ShopListItemClickListener(JTradeShopList list) {
		this.list = list;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int index,
			long l) {
		LoadingHelper.dismiss();
		Intent localIntent = new Intent();
		localIntent.setClass(list, JTradeShopInfo.class);
		list.startActivity(localIntent);
		list.finish();
		list.tradeData.queryStatus(JTradeShopList.stripBrackets(((HashMap) TradeSession.stockList.get(index)).keySet()
				.toString()));
	}
}
