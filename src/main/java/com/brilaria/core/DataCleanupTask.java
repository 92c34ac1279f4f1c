/*
 * Timer task whose run only prints a fixed message to standard output.
 */
package com.brilaria.core;

import java.util.TimerTask;

final class DataCleanupTask extends TimerTask {

	@Override
	public final void run() {
		System.out.println("清理数据...");
	}

}
