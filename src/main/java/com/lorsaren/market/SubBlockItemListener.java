/*
 * Item handler for the sub-market drop-down. It records and highlights the pick, closes the popup,
 * puts the market name in the title, and requests that market's quotes.
 */
package com.lorsaren.market;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.common.StringUtil;
import com.brilaria.plan.model.MarketItem;
import com.zenretor.appview.ScreenMetrics;
import com.zenretor.appview.UiMessage;

/**
 * Opens the quote list of the chosen sub-market from its first row.
 */
final class SubBlockItemListener implements AdapterView.OnItemClickListener {
	private JMarketView view;
	private PopupWindow popup;
	private SubBlockAdapter adapter;

	SubBlockItemListener(JMarketView view, PopupWindow popup, SubBlockAdapter adapter) {
		this.view = view;
		this.popup = popup;
		this.adapter = adapter;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		view.selectedSubBlock = position;
		adapter.notifyDataSetChanged();
		popup.dismiss();
		// subBlocks and subBlockNames share positions, so the adapter's row index picks the
		// matching MarketItem.
		MarketItem item = (MarketItem) view.subBlocks.get(position);
		view.setTitleText(StringUtil.decodeName(item.name));
		// Resetting pageIndex makes the new list start on its first page, not on the page of the
		// previous market.
		view.marketData.quoteList.pageIndex = 0;
		UiMessage.show(86);
		// The request passes the market id, marketData.byteCode, start 0 and
		// ScreenMetrics.columnCount.
		view.marketData.requestStockData(item.id, view.marketData.byteCode, 0, ScreenMetrics.columnCount);
	}
}
