/*
 * Waits three seconds off the main thread. Then, on the main thread, it reconnects the quote
 * stream only if the session is still uninitialised and the connection inactive.
 */
package com.lorsaren.market;

import android.os.AsyncTask;

/**
 * Started on resume while the spinner shows and the quote session is down with no reconnect
 * running: after a short wait, if the session is still not logged in, the quote stream connects
 * again.
 */
final class DelayLoginCommonThread extends AsyncTask<Void, Void, Void> {
	private JMarketView view;

	DelayLoginCommonThread(JMarketView view) {
		this.view = view;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		try {
			// If the sleep is interrupted, the trace is printed and the check still runs, only
			// sooner.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Void result) {
		if (!view.marketData.initialized && !view.marketData.quoteConnection.active)
			view.marketData.quoteConnection.reconnect();
	}
}
