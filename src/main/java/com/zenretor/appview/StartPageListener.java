/*
 * Page-change handler for the guide pager of ViewGroupTestActivity. A page number at or past the
 * pager's child count sets and saves firstTimeFlag, then switches to JMain.
 */
package com.zenretor.appview;

import android.content.Intent;

import com.common.AppConfig;

final class StartPageListener implements PageChangeListener {
	private ViewGroupTestActivity activity;

	StartPageListener(ViewGroupTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageChanged(int pageNumber) {
		// Paging past the last image ends the guide for good and opens the login screen.
		if (pageNumber >= activity.pager.getChildCount()) {
			AppConfig.get().firstTimeState.firstTimeFlag = 1;
			AppConfig.get().firstTimeState.save();
			activity.startActivity(new Intent(activity, JMain.class));
			// finish() drops the guide from the back stack, so Back from JMain does not return to
			// it.
			activity.finish();
		}
	}
}
