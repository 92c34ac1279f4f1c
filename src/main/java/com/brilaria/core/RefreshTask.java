/*
 * Timer task that calls refresh on its QuoteRefresher every time it fires.
 */
package com.brilaria.core;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {
	private QuoteRefresher target;

	RefreshTask(QuoteRefresher target) {
		this.target = target;
	}

	@Override
	public final void run() {
		this.target.refresh();
	}
}
