package com.zenretor.appview;

import android.os.AsyncTask;

final class LoadDataTask extends AsyncTask {
	private JMain main;

	LoadDataTask(JMain main) {
		this.main = main;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Runs off the main thread.
		JMain.loadStockList(main);
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		// Runs on the UI thread. stockListLoaded is set before code 882 is sent.
		main.stockListLoaded=true;
		UiMessage.sendEmptyMessage(882);
	}

}
