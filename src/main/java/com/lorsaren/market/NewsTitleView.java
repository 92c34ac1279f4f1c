/*
 * Holds the trade-detail page's session and title buffer for JViewQuote. Construction and refresh
 * both make the owner recompute its page type, and refresh also empties the title and asks for a
 * redraw.
 */
package com.lorsaren.market;

import com.brilaria.core.TradeSession;

/**
 * 成交明细页（36608）。表格由 JViewQuote.onDraw 按 session.connection 的表画出；这里保存标题
 * （合约名与明细的日期/时间）。
 */
public final class NewsTitleView {
	public TradeSession session;
	StringBuilder titleText = new StringBuilder();
	private JViewQuote owner;

	public NewsTitleView(TradeSession session, JViewQuote owner) {
		this.session = session;
		this.owner = owner;
		owner.refreshPageType();
	}

	public final void refresh() {
		titleText.setLength(0);
		owner.postRedraw();
		owner.refreshPageType();
	}
}
