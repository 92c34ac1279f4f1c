/*
 * Works like BlockCodeListener but with a ready code string. It fills the code field, sets the
 * shared search text and selects by that code.
 */
package com.lorsaren.market;

import android.view.View;

/**
 * A product button of the local exchange lists: its search code goes into the code field and is
 * looked up at once.
 */
final class BlockNameListener implements View.OnClickListener {
	private JViewQuote view;
	private String code;

	BlockNameListener(JViewQuote view, String code) {
		this.view = view;
		this.code = code;
	}

	@Override
	public final void onClick(View v) {
		view.codeEdit.setText(code);
		JViewQuote.searchText = code;
		view.quoteSession.selectByCode(code);
	}
}
