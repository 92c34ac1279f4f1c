/*
 * Handles taps on the home icon grid: every tap goes to quoteView.handleMenuItem with its
 * position, and a tap on the message center first clears a pending badge.
 */
package com.lorsaren.market;

import android.view.View;
import android.widget.AdapterView;

import com.common.AppConfig;

/**
 * 首页图标菜单：0 自选，1 主力行情，2 消息中心，3 资讯。
 */
final class MenuGridItemListener implements AdapterView.OnItemClickListener {
	private JMarketView view;

	MenuGridItemListener(JMarketView view) {
		this.view = view;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Opening the message center clears the new-message badge that refreshMenuGrid keeps.
		if (position == 2 && AppConfig.getInstance().warningState.warningCount == 1) {
			AppConfig.getInstance().warningState.warningCount = 0;
			// The cleared count is saved before refreshMenuGrid redraws the grid. Only a count of
			// exactly 1 takes this branch.
			AppConfig.getInstance().warningState.save();
			view.refreshMenuGrid();
		}
		view.quoteView.handleMenuItem(position);
	}
}
