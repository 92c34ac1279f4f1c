/*
 * Runs once when its timer fires: it cancels the client's heartbeat timer, which stops any further
 * runs, and then asks the session to query the account.
 */
package com.brilaria.link;

import java.util.TimerTask;

final class HeartbeatTask extends TimerTask
{
	private TradeClient client;

	HeartbeatTask(TradeClient tradeclient)
	{
		super();
		client = tradeclient;
	}

	@Override
	public final void run()
	{
		client.cancelHeartbeat();
		client.listener.queryAccount();
		System.out.println("交易心跳包。。。");
	}
}
