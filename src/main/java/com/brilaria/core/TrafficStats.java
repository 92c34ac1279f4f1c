/*
 * Adds send, receive and disconnection counts in memory and, when asked, writes the running counts
 * and the history fields to a private preferences file.
 */
package com.brilaria.core;

import android.content.SharedPreferences;

public final class TrafficStats {
	public int sendGprsCount = 0;
	public int receiveGprsCount = 0;
	public int sendGprsHistory = 0;
	public int receiveGprsHistory = 0;
	public int sendDataCount = 0;
	public int receiveDataCount = 0;
	public int sendDataHistory = 0;
	public int receiveDataHistory = 0;
	public int disconnectionCount = 0;
	public int disconnectionHistory = 0;
	public long historyStart = 0L;
	public long startTime = 0L;
	public long historyOnlineTime = 0L;
	final AppState owner;

	public TrafficStats(AppState app) {
		this.owner = app;
	}

	/**
	 * Each argument is a delta added to its counter; for example, sendGprsCount 100 plus sendGprs
	 * 20 gives 120. The sums are ints and wrap past Integer.MAX_VALUE.
	 */
	public final void accumulate(int sendGprs, int receiveGprs, int sendData,
			int receiveData, int disconnection, boolean save) {
		sendGprsCount += sendGprs;
		receiveGprsCount += receiveGprs;
		sendDataCount += sendData;
		receiveDataCount += receiveData;
		disconnectionCount += disconnection;

		// With save false nothing is written, so counts added since the last saving call are lost
		// if the process ends.
		if (save) {
			SharedPreferences sp = owner.context.getSharedPreferences(
					"GPRS129", 0);
			SharedPreferences.Editor editor = sp.edit();

			editor.putInt("cmnetSendGprsCount", sendGprsCount);
			editor.putInt("cmnetReceiveGprsCount", receiveGprsCount);

			editor.putInt("cmnetReceiveDataCount", receiveDataCount);
			editor.putInt("cmnetReceiveDataCount", receiveDataCount);

			editor.putInt("cmnetDisconnectionCount", disconnectionCount);

			// History fields are written as they stand, since accumulate never changes them; the
			// key spellings must stay exactly as they are to match stored data.
			editor.putInt("cmnetSendGprsHistroy", sendGprsHistory);
			editor.putInt("cmnetReceiveGprsHistroy", receiveGprsHistory);
			editor.putInt("cmnetSendDataCountHistroy", sendDataHistory);
			editor.putInt("cmnetReceiveDataCountHistroy",
					receiveDataHistory);
			editor.putInt("cmnetDisconnectionCountHistroy",
					disconnectionHistory);

			editor.putLong("iHistorySatrt", historyStart);
			editor.putLong("iHistoryOnlineTime", historyOnlineTime);

			editor.commit();
		}
	}
}
