/*
 * Runnable bound to one JMain; run() passes that activity to the static JMain.measureScreen.
 */
package com.zenretor.appview;

final class ContentFrameRunnable implements Runnable {
	private JMain main;

	ContentFrameRunnable(JMain main) {
		this.main = main;
	}

	@Override
	public final void run() {
		// Runs once the views are laid out, so the window frame can be measured.
		JMain.measureScreen(main);
	}
}
