/*
 * A SlidingDrawer that can only be built from a layout with attributes. Its two setup methods
 * adjust the handle and content views, which SlidingDrawer finds only once the layout has been
 * inflated, so they belong after inflation.
 */
package com.lorsaren.market;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * 竖屏底部的行情面板抽屉。把手与内容由布局的 handle/content 属性指定。
 */
public class JSlidingDrawer extends SlidingDrawer {

	public JSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The handle takes no focus, so the arrow keys stay with the quote view (as the bottom
	 * buttons do).
	 */
	public final void setupHandle() {
		getHandle().setFocusable(false);
	}

	/**
	 * The open panel takes the taps on it, so they do not reach the chart behind it.
	 */
	public final void setupContent() {
		getContent().setClickable(true);
	}
}
