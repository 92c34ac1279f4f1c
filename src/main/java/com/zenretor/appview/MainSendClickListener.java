/*
 * Opens a follow-up screen chosen by the specialcustom string resource. "1" opens
 * NewRegeistActivity, first starting LoadDataTask if no stock list exists, and "0" opens
 * JQuoteSendMessage. Any other value opens nothing.
 */
package com.zenretor.appview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.view.android.jingwangantaixianhuo.R;
import com.lorsaren.market.NewRegeistActivity;
import com.lorsaren.system.JQuoteSendMessage;

final class MainSendClickListener implements View.OnClickListener {
	private JMain main;

	MainSendClickListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		if (main.getString(R.string.specialcustom).toString().equals("1")) {
			// The stock list loads in the background only when stockList is null. loadComplete
			// carries main.stockListLoaded as it stands at click time.
			if (main.stockList==null){
				
				LoadDataTask loadTask = new LoadDataTask(main);
				loadTask.execute(new Void[0]);
			}
		    // 切換頁面
		    intent.setClass(main, NewRegeistActivity.class);
		    Bundle bundle = new Bundle();
		    // The load started just above finishes on a later main-thread turn, so on that click
		    // the flag still holds its earlier value.
		    bundle.putBoolean("loadComplete", main.stockListLoaded);    
		    intent.putExtras(bundle);
		    main.startActivity(intent);
		}
		if (main.getString(R.string.specialcustom).toString().equals("0")) {
			intent.setClass(main, JQuoteSendMessage.class);
			main.startActivity(intent);
		}
	}
}
