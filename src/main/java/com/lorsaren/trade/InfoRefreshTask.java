/*
 * A timer task: while touchMoved is set, it applies the drag, clears the flag and schedules a
 * redraw; a tick with no movement does nothing.
 */
package com.lorsaren.trade;

import java.util.TimerTask;

final class InfoRefreshTask extends TimerTask
{
	private JTradeTableInfo info;
	
	InfoRefreshTask(JTradeTableInfo owner)
	{
		info = owner;
	}

	@Override
	public void run()
	{
		if (info.touchMoved)
		{
			JTradeTableInfo.applyDrag(info);
			JTradeTableInfo.clearTouchMoved(info);
			info.scheduleRedraw();
		}
	}
	
}
