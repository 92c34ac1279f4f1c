/*
 * Runnable that only invalidates the quote view, so Android draws it again on a later frame.
 */
package com.lorsaren.market;

/**
 * Posted by postRedraw: draws the quote view again on the UI thread.
 */
final class ReconnectTask implements Runnable {
	private JViewQuote view;

	ReconnectTask(JViewQuote view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.invalidate();
	}
}
