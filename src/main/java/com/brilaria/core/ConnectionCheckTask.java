/*
 * Timer task that on each tick either dispatches a session action or sends a keep-alive, depending
 * on AppConfig throttling, the HTTP timer and the session position.
 */
package com.brilaria.core;

import com.common.AppConfig;

import java.util.TimerTask;

final class ConnectionCheckTask extends TimerTask {
	private TradeSession session;

	ConnectionCheckTask(TradeSession zsysc) {
		this.session = zsysc;
	}

	@Override
	public final void run() {
		if (!AppConfig.throttled && AppConfig.httpTimer != 0) {
			this.session.dispatchAction();
		} else if (!AppConfig.throttled || this.session.position < 3) {
			TradeSession.sendKeepAlive(this.session);
		} else {
			this.session.dispatchAction();
			this.session.position = 0;
		}
	}
}
