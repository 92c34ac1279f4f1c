package com.lorsaren.trade;

import android.view.Gravity;
import android.view.View;

import com.zenretor.appview.ScreenMetrics;
import com.view.android.jingwangantaixianhuo.R;

final class TableMenuClickListener implements View.OnClickListener {

	private ListViewTable table;

	TableMenuClickListener(ListViewTable table) {
		this.table = table;
	}

	/**
	 * initMenu runs before the null check. The popup is anchored bottom-left on mytradetable and
	 * offset by ScreenMetrics.topMargin.
	 */
	@Override
	public final void onClick(View view) {
		table.initMenu();
		this.table.menuAdapter.notifyDataSetChanged();
		if (table.menuPopup != null)
			if (table.menuPopup.isShowing())
				table.menuPopup.dismiss();
			else
				table.menuPopup.showAtLocation((View) table.findViewById(R.id.mytradetable),
						Gravity.BOTTOM | Gravity.LEFT, 0, ScreenMetrics.topMargin);
	}
}
