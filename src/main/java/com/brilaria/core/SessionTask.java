/*
 * Timer task whose every run tells its TradeSession to reload cache entries.
 */
package com.brilaria.core;

import java.util.TimerTask;

final class SessionTask extends TimerTask {
	private TradeSession session;

	SessionTask(TradeSession zsysc) {
		this.session = zsysc;
	}

	@Override
	public final void run() {
		this.session.reloadCacheEntries();
	}
}
