/*
 * On every timer tick, calls StrategyManager.onTimerTick only while the host state equals exactly
 * 33792.
 */
package com.brilaria.core;

import java.util.TimerTask;

final class PollTask2 extends TimerTask {

	PollTask2(StrategyManager host) {
		owner = host;
	}

	@Override
	public final void run() {
		if (owner.host.state == 33792) {
			StrategyManager.onTimerTick(owner);
		}
	}

	private StrategyManager owner;

}
