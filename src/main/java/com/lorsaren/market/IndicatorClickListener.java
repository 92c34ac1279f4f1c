/*
 * Stores the indicator id at the chosen position as the global current indicator, refreshes the
 * K-line view and redraws the quote view.
 */
package com.lorsaren.market;

import android.content.DialogInterface;

import com.brilaria.core.QuoteGlobal;

/**
 * "技术指标": the picked indicator is drawn under the K-line.
 */
final class IndicatorClickListener implements DialogInterface.OnClickListener {
	private JViewQuote view;

	IndicatorClickListener(JViewQuote view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		QuoteGlobal.currentIndicator = KlineView.allIndicatorIds[which];
		view.klineView.refresh();
		view.postRedraw();
	}
}
