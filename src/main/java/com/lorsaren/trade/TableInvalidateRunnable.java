/*
 * Wraps JTradeTableInfo.invalidate() in a Runnable so the redraw can be passed to code that runs
 * Runnables.
 */
package com.lorsaren.trade;

final class TableInvalidateRunnable implements Runnable
{
	private JTradeTableInfo info;

	TableInvalidateRunnable(final JTradeTableInfo info)
	{
		this.info = info;
	}

	@Override
	public final void run()
	{
		this.info.invalidate();
	}
}
