/*
 * Lays its children side by side, each as wide as the group, and scrolls horizontally between
 * them. Touch events go to a GestureDetector wrapping ScrollGestureListener, which drags or
 * flings; ACTION_UP without a fling snaps to the nearest page. scrollToPage starts a Scroller
 * animation that computeScroll advances each frame, sets currentPage at once, and notifies the
 * settled listener and then the change listener.
 */
package com.zenretor.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 可左右滑動分頁的ViewGroup
 * 
 */
public class ScrollViewGroup extends ViewGroup {

	private Scroller scroller;

	private Context context;
	/**
	 * Set by scrollToPage before its animation ends; package-private so ScrollGestureListener can
	 * read and step it.
	 */
	int currentPage;

	/**
	 * Set by a fling and cleared on ACTION_UP; it tells onTouchEvent to skip its snap because the
	 * fling already chose a page.
	 */
	boolean flinging;

	private GestureDetector gestureDetector;

	public ScrollViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		initScroller(context);
	}

	public ScrollViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		initScroller(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setVisibility(View.VISIBLE);
			// Every child is made visible on each layout pass, and page i starts at x = i*width;
			// in a 480-pixel-wide group, the third page spans 960 to 1440.
			child.measure(r - l, b - t);
			// 當前的x軸該乘頁面的寬度
			child.layout(getWidth() * i + 0, 0, getWidth() + getWidth() * i,
					getHeight());

		}
	}

	/**
	 * 初始化Scroller
	 */
	private void initScroller(Context context) {
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(new ScrollGestureListener(this, context));
	}

	/**
	 * 得到當前頁面
	 */
	public final int getCurrentPage() {
		return currentPage;
	}

	/**
	 * 設置當前頁面
	 */
	public final void scrollToPage(int targetPage) {
		// Focus is cleared only when the focused child is the page being left.
		if (getFocusedChild() != null && targetPage != currentPage
				&& getFocusedChild() == getChildAt(currentPage)) {
			getFocusedChild().clearFocus();
		}
		// The target offset is page times width: going from scrollX 480 to page 0 on a 480-pixel
		// view gives delta -480 and a 960 ms animation.
		final int newX = (targetPage * getWidth());
		final int delta = newX - getScrollX();

		// 設置當前頁的位置
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);

		invalidate();
		// currentPage changes before the animation runs, so both listeners see the target page
		// while the view is still moving.
		currentPage = targetPage;
		// 將頁面切換的監聽器回調至目標頁
		if (pageSettledListener != null) {
			pageSettledListener.onPageSettled(currentPage);
		}
		if (pageChangeListener != null) {
			pageChangeListener.onPageChanged(currentPage);
		}
	}

	private PageChangeListener pageChangeListener;

	/** 切換頁面時，會回調該對象的onPageChanged() */
	public final void setPageChangeListener(PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	private PageSettledListener pageSettledListener;

	/** 切換頁面時，會回調該對象的onPageSettled()方法 */
	public final void setPageSettledListener(PageSettledListener pageSettledListener) {
		this.pageSettledListener = pageSettledListener;
	}

	@Override
	public void computeScroll() {
		// True while the Scroller animation runs; each frame scrolls to its current x and asks for
		// another redraw until the animation finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	/**
	 * 設置是否允許任務可以被處理
	 */
	boolean touchEnabled = true;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 感應屏幕滑動的手勢
		gestureDetector.onTouchEvent(event);
		// The detector has already seen this event, so a fling sets flinging before the ACTION_UP
		// case reads it.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			if (!(flinging)) {
				// Snaps to the page that holds the view's centre: with width 480, scrollX 250
				// gives (250+240)/480 = 1, and scrollX 200 gives 440/480 = 0.
				int toPage = (getScrollX() + getWidth() / 2) / getWidth();
				scrollToPage(toPage);
			}
			flinging = false;
			touchEnabled = true;
			break;
		}
		// Returns true for every event, so this view keeps receiving the rest of the gesture.
		return true;
	}

}
