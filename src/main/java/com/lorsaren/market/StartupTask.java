/*
 * AsyncTask in two steps. doInBackground counts InfoDatabase rows off the UI thread;
 * onPostExecute, back on the UI thread, raises the message flag and sends code 880 when the count
 * is above zero.
 */
package com.lorsaren.market;

import android.os.AsyncTask;

import com.common.AppConfig;
import com.brilaria.db.InfoDatabase;
import com.zenretor.appview.UiMessage;

/**
 * Started with the market screen: messages pushed while the app was closed are kept in
 * InfoDatabase; when there are any, the home grid shows the new-message badge (code 880).
 */
final class StartupTask extends AsyncTask<Void, Void, Integer> {
	private JMarketView view;

	StartupTask(JMarketView view) {
		this.view = view;
	}

	@Override
	protected final Integer doInBackground(Void... params) {
		return InfoDatabase.getInstance(view).queryAll().size();
	}

	@Override
	protected final void onPostExecute(Integer count) {
		// With no stored messages nothing changes, so messageCount keeps its earlier value.
		if (count > 0) {
			AppConfig.getInstance().warningState.messageCount = 1;
			UiMessage.send(880);
		}
	}
}
