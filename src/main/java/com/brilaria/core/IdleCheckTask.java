/*
 * Timer task that reconnects the stream client after more than 120000 ms (two minutes) with no
 * activity, first passing lockUntilReady and resetting the activity time.
 */
package com.brilaria.core;

import java.util.TimerTask;

final class IdleCheckTask extends TimerTask {

	private TradeStreamClient owner;

	IdleCheckTask(TradeStreamClient winSocket) {
		this.owner = winSocket;
	}

	@Override
	public final void run() {
		if (System.currentTimeMillis() - owner.lastActivity > 120000) {
			owner.lockUntilReady();
			owner.lastActivity = System.currentTimeMillis();
			owner.stopPingTimer();
			owner.reconnect();
		}
	}
}
