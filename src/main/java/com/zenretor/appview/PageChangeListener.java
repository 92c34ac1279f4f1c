package com.zenretor.appview;

/**
 * 頁面切換回調
 * 
 */
public interface PageChangeListener {

	/**
	 * 切換頁面時會被回調onPageChanged
	 */
	void onPageChanged(int pageNumber);
}
