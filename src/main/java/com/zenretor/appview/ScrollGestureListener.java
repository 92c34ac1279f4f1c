/*
 * Turns GestureDetector callbacks into paging moves on a ScrollViewGroup. Drags scroll the content
 * by the finger's distance. A fast enough horizontal fling moves one page left or right and sets
 * the pager's flinging flag, so its ACTION_UP handler does not snap a second time.
 */
package com.zenretor.appview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 滑动屏幕的手势识别
 * 
 */
final class ScrollGestureListener implements GestureDetector.OnGestureListener {

	private final Context context;

	private ScrollViewGroup pager;

	ScrollGestureListener(ScrollViewGroup pager, Context context) {
		this.pager = pager;
		this.context = context;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		// The pager passes every event to the detector from its own onTouchEvent, which returns
		// true, so this result does not decide whether later events arrive.
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		final float absVelocityX = Math.abs(velocityX);
		if (absVelocityX > ViewConfiguration.get(context)
				.getScaledMinimumFlingVelocity()) {
			// A page turn needs the system minimum fling speed and also a speed beyond a third of
			// the pager width in pixels per second. On a 900-pixel pager, +400 px/s moves back one
			// page only when currentPage > 0, and -400 px/s moves forward.
			if (velocityX > pager.getWidth() / 3
					&& pager.currentPage > 0) {
				pager.touchEnabled = false;
				pager.flinging = true;
				pager.scrollToPage(pager.currentPage - 1);
			} else if (velocityX < -pager.getWidth() / 3) {
				pager.touchEnabled = false;
				pager.flinging = true;
				pager.scrollToPage(pager.currentPage + 1);
			}
		}
		return true;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		pager.touchEnabled = false;
		// 向左滑需當前頁小於子頁數,向右滑需scrollX大於0
		if ((distanceX > 0f && pager.currentPage < pager
				.getChildCount())
				|| (distanceX < 0f && pager.getScrollX() > 0)) {
			// distanceX is the last step's movement and is positive when the finger moves left, so
			// the content follows the finger.
			pager.scrollBy((int) distanceX, 0);
		}
		return true;
	}

	@Override
	public final void onShowPress(MotionEvent e) {
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
