/*
 * Timer task that calls retry on its ProxyConnection each time it fires.
 */
package com.brilaria.core;

import java.util.TimerTask;

final class RetryTask extends TimerTask {
	private ProxyConnection svr;

	RetryTask(ProxyConnection server) {
		this.svr = server;
	}

	@Override
	public final void run() {
		this.svr.retry();
	}
}
