/*
 * Confirms a value typed into a setup popup: it checks the input, caps it at 10, stores it in
 * pendingValues at the index given at construction, refreshes the list and closes the popup.
 */
package com.lorsaren.trade;

import android.view.View;
import android.widget.PopupWindow;

import com.common.StringUtil;
import com.zenretor.appview.UiMessage;

final class SetUpConfirmListener implements View.OnClickListener {

	private JTradeSetUp setUp;
	private final int index;
	private final PopupWindow window;

	SetUpConfirmListener(JTradeSetUp setUp, int settingIndex, PopupWindow popup) {
		this.setUp = setUp;
		this.index = settingIndex;
		this.window = popup;
	}

	@Override
	public final void onClick(View arg0) {
		String ndata = setUp.handsEdit.getText().toString();
		// Non-numbers, empty text and 0 get an error toast and keep the popup open; 15 would be
		// stored as 10 with a toast about the maximum.
		if (StringUtil.isNumber(ndata, false) == false || ndata.equals("")
				|| ndata.equals("0")) {
			UiMessage.toast("输入错误，请重输！");
		} else {
			int temp = Integer.parseInt(setUp.handsEdit.getText().toString());
			if (temp > 10)
			{
				temp = 10;
				UiMessage.toast("默认最大手数为10");
			}
			setUp.pendingValues[this.index] = temp;
			JTradeSetUp.updateItem(setUp, 2, setUp.pendingValues);
			setUp.listAdapter.notifyDataSetChanged();
			this.window.dismiss();
		}
	}
}
