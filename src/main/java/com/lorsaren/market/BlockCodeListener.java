/*
 * Decodes a product's name bytes, puts the result into the quote screen's code field and stores it
 * as the shared search text. It then has the quote session select by that code.
 */
package com.lorsaren.market;

import android.view.View;

import com.common.StringUtil;

/**
 * A product button built from the session's market items of one exchange type: the item's name
 * goes into the code field and is looked up at once.
 */
final class BlockCodeListener implements View.OnClickListener {
	private JViewQuote view;
	private int type;
	private byte[] name;

	BlockCodeListener(JViewQuote view, int type, byte[] name) {
		this.view = view;
		this.type = type;
		this.name = name;
	}

	@Override
	public final void onClick(View v) {
		// Trimmed so no surrounding whitespace reaches the field or the lookup.
		String code = StringUtil.bytesToString(name).trim();
		view.codeEdit.setText(code);
		JViewQuote.searchText = code;
		view.quoteSession.selectByCode(code);
	}
}
