/*
 * Draws one dot per ScrollViewGroup page, with the current page's dot focused. bindPager records
 * the page count, draws the first set of dots and registers an IndicatorUpdateListener as the
 * pager's settled listener.
 */
package com.zenretor.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.view.android.jingwangantaixianhuo.R;

/**
 * 頁面指示圓點
 * 
 */
public class PageControlView extends LinearLayout {

	private int pageCount;

	private Context context;

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	public final void selectPage(int currentPage) {
		// 將所有的圓點清空
		removeAllViews();
		// Dots are rebuilt from nothing on each call; an index outside 0..pageCount-1 leaves every
		// dot unfocused.
		for (int i = 0; i < pageCount; i++) {
			ImageView imageView = new ImageView(context);
			// 焦點
			if (currentPage == i) {

				imageView.setImageResource(R.drawable.page_indicator_focused);

			} else {
				// 非焦點
				imageView.setImageResource(R.drawable.page_indicator);
			}
			addView(imageView);
		}
	}

	public final void bindPager(ScrollViewGroup pager) {
		// pageCount is fixed here, so pages added later get no dot until bindPager runs again.
		pageCount = pager.getChildCount();
		// 初始化頁面
		selectPage(pager.getCurrentPage());
		pager.setPageSettledListener(new IndicatorUpdateListener(this));
	}
}
