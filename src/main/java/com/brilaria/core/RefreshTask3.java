/*
 * Timer task that passes its PushManager to PushManager.sendHeartbeat on each run.
 */
package com.brilaria.core;

import java.util.TimerTask;

final class RefreshTask3 extends TimerTask {

	private PushManager owner;

	RefreshTask3(PushManager s) {
		owner = s;
	}

	@Override
	public final void run() {
		PushManager.sendHeartbeat(owner);
	}
}
