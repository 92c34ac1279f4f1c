/*
 * Sleeps half a second in the background, then, on the main thread, starts JMain with the closing
 * market view as its context.
 */
package com.lorsaren.market;

import android.content.Intent;
import android.os.AsyncTask;

import com.zenretor.appview.JMain;

/**
 * Runs after exitAndReload has closed the market screen: once the old session is down, the login
 * screen opens again.
 */
final class DelayReloadTask extends AsyncTask<Void, Void, Void> {
	private JMarketView view;

	DelayReloadTask(JMarketView view) {
		this.view = view;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Void result) {
		Intent intent = new Intent(view, JMain.class);
		// CLEAR_TOP closes any activities above an existing JMain rather than stacking a second
		// one on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		view.startActivity(intent);
	}
}
