package com.brilaria.link;

import android.util.Log;

import java.util.TimerTask;

// Fires when nothing has been received from the trade server in time.
final class ConnectTimeoutTask extends TimerTask
{
	/**
	 * Timer thread: onConnectFailed runs here, not on the connect thread.
	 */
	private TradeClient client;	
	
	ConnectTimeoutTask(TradeClient tradeclient)
	{
		super();
		client = tradeclient;
	}

	@Override
	public final void run()
	{
		Log.e("ssssssssssss", "4444444444444444444");
		client.onConnectFailed();
	}
}
