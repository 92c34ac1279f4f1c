/*
 * List item handler that passes the setup screen, the tapped row view and its position to
 * JTradeSetUp.showItemEditor.
 */
package com.lorsaren.trade;

import android.view.View;
import android.widget.AdapterView;

final class SetUpItemClickListener implements AdapterView.OnItemClickListener {

	private JTradeSetUp setUp;
	SetUpItemClickListener(JTradeSetUp setUp) {
		this.setUp = setUp;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int pos,
			long id) {
		JTradeSetUp.showItemEditor(setUp, view, pos);
	}
}
