/*
 * Waits one second on a background thread. Then, on the UI thread, it checks the session state
 * and, on a match, posts UI message 86 and calls handleMode(true).
 */
package com.brilaria.core;

import android.os.AsyncTask;

import com.zenretor.appview.UiMessage;

final class PauseTask extends AsyncTask {

	PauseTask(final TradeStreamClient host) {
		owner = host;
	}

	@Override
	protected final Object doInBackground(Object... params) {

		String[] str = null;
		try {
			Thread.sleep(1000);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		
		return str;
	}
	
	
	@Override
	protected final void onPostExecute(Object result) {
		// The mask keeps only bits 8 to 15, so the low byte of the state is ignored in the
		// comparison with 33792.
		if ((owner.session.state & 0xff00) == 33792) {
			UiMessage.send(86);
			owner.session.handleMode(true);
		}
	}

	private TradeStreamClient owner;
}
