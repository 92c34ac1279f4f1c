/*
 * Grid item handler for the table screen's popup menu: it logs the index, passes it to
 * handleMenuItem, then dismisses menuPopup.
 */
package com.lorsaren.trade;

import android.view.View;
import android.widget.AdapterView;

final class TableItemClickListener implements AdapterView.OnItemClickListener {

	private ListViewTable table;

	TableItemClickListener(ListViewTable table) {
		this.table = table;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view,
			int index, long arg3) {

		System.out.println("jquoteactivity-------------------->" + index);
		table.handleMenuItem(index);
		this.table.menuPopup.dismiss();
	}

}
