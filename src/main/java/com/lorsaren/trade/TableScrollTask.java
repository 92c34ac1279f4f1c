/*
 * Runs one tick of the snap after a table drag is released. Each tick moves the grid a fifth of
 * the way toward a column or row edge, along the axis held in lockedAxis of the shared
 * JTradeTableInfo. releaseTick counts five ticks per snap, and the fifth moves whatever distance
 * is left. After that the task cancels the timer and resets the info so touch input works again.
 * scrollX, scrollY, flingLeft and tableState are read fresh from that info on each tick.
 */
package com.lorsaren.trade;

import android.view.KeyEvent;

import com.brilaria.GridTable;
import com.zenretor.appview.ScreenMetrics;

import java.util.TimerTask;

final class TableScrollTask extends TimerTask
{
	private JTradeTableInfo info;

	TableScrollTask(final JTradeTableInfo info)
	{
		this.info = info;
	}

	@Override
	public final void run()
	{
		final GridTable table = this.info.tableState.getGrid();

		// With no grid the task returns before releaseTick advances, so the timer keeps firing and
		// the cleanup waits until a grid exists.
		if (table == null)
		{
			return;
		}

		// Axis 1 snaps across and axis 2 snaps up or down. Any other value scrolls nothing, but
		// the counter below still advances and ends the run after five ticks.
		switch (this.info.lockedAxis)
		{
		case 1:
		{
			int offset;

			if (this.info.flingLeft)
			{
				// This is the distance forward to the next column edge, with columnWidths[1] as
				// the step width. For example, width 100 and scrollX 230 give 70.
				offset = this.info.tableState.columnWidths[1] - this.info.scrollX % this.info.tableState.columnWidths[1];

				if (this.info.releaseTick == 4)
				{
					// On the last tick the step is what four fifths leave, which absorbs integer
					// rounding. If offset stays 73, four steps of 14 and a last of 73 - 56 = 17
					// add up to 73.
					table.scrollBy(KeyEvent.KEYCODE_DPAD_RIGHT, offset - offset / 5 * 4);
				}
				else
				{
					table.scrollBy(KeyEvent.KEYCODE_DPAD_RIGHT, offset / 5);
				}

				// A redraw is scheduled after every step so the moved grid is drawn.
				this.info.scheduleRedraw();
			}
			else
			{
				// Going back, the distance is how far scrollX lies past the previous column edge,
				// and the steps are negated. scrollX 230 with width 100 gives 30, so -6 per tick.
				offset = this.info.scrollX % this.info.tableState.columnWidths[1];

				if (this.info.releaseTick == 4)
				{
					table.scrollBy(KeyEvent.KEYCODE_DPAD_LEFT, -(offset - offset / 5 * 4));
				}
				else
				{
					table.scrollBy(KeyEvent.KEYCODE_DPAD_LEFT, -(offset / 5));
				}

				this.info.scheduleRedraw();
			}
		}
			break;
		case 2:
		{
            // A negative scrollY is moved back by |scrollY| in fifths, with positive steps.
            if (this.info.scrollY < 0)
            {
                int offset = Math.abs(this.info.scrollY);

                if (this.info.releaseTick == 4)
                {
                    table.scrollBy(KeyEvent.KEYCODE_DPAD_UP, offset - offset / 5 * 4);

                    // After the last step a positive row offset is removed by snapToRow, so the
                    // grid stops on a row edge.
                    if (table.getRowOffset() > 0)
                    {
                        table.snapToRow();
                    }
                }
                else
                {
                    table.scrollBy(KeyEvent.KEYCODE_DPAD_UP, offset / 5);
                }

                this.info.scheduleRedraw();
            }
            else
            {
                int offset;

                // When scrollOffset is 0 the distance is plain |scrollY|. Otherwise it is measured
                // from the scrollOffset row edge.
                if (this.info.tableState.scrollOffset != 0)
                {
                    // (getRowCount() - 1 - ScreenMetrics.rowCount) * rowHeight is the limit
                    // compared with scrollY; below it, offset is the part of a row past the last
                    // edge.
                    if ((table.getRowCount() - 1 - ScreenMetrics.rowCount) * this.info.tableState.rowHeight > this.info.scrollY)
                    {
                        // Java's % keeps the dividend's sign, so a scrollY above the scrollOffset
                        // edge gives a negative result, moved into range below. For example,
                        // rowHeight 40, scrollOffset 2 and scrollY 50 give -30, then 10.
                        offset = (this.info.scrollY - this.info.tableState.scrollOffset * this.info.tableState.rowHeight) % this.info.tableState.rowHeight;

                        if (offset < 0)
                        {
                            offset += this.info.tableState.rowHeight;
                        }
                    }
                    else
                    {
                        // Past that point, offset is the whole distance from the scrollOffset edge.
                        offset = Math.abs(this.info.scrollY - this.info.tableState.scrollOffset * this.info.tableState.rowHeight);
                    }
                }
                else
                {
                    offset = Math.abs(this.info.scrollY);
                }

                // Prints scrollY modulo rowHeight to standard output on each tick of this branch.
                System.out.println("上curIposY%row--" + this.info.scrollY % this.info.tableState.rowHeight);

                if (this.info.releaseTick == 4)
                {
                    table.scrollBy(KeyEvent.KEYCODE_DPAD_DOWN, -(offset - offset / 5 * 4));

                    // After the last step a negative row offset is removed by snapToRow.
                    if (table.getRowOffset() < 0)
                    {
                        table.snapToRow();
                    }
                }
                else
                {
                    table.scrollBy(KeyEvent.KEYCODE_DPAD_DOWN, -(offset / 5));
                }

                this.info.scheduleRedraw();
            }
		}
			break;
		}

		// After the tick with counter 4 the timer is cancelled and the counter reset for the next
		// scroll. resetLockedAxis then runs before enableTouch.
		this.info.releaseTick++;

		if (this.info.releaseTick > 4)
		{
			this.info.cancelTimer();
			this.info.releaseTick = 0;
			JTradeTableInfo.resetLockedAxis(this.info);
			JTradeTableInfo.enableTouch(this.info);
		}
	}
}
