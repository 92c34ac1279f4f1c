/*
 * Callback that ScrollViewGroup.scrollToPage calls with the target page, before its
 * PageChangeListener.
 */
package com.zenretor.appview;

/**
 * 頁面切換回調
 * 
 */
public interface PageSettledListener {
	void onPageSettled(int pageNumber);
}
