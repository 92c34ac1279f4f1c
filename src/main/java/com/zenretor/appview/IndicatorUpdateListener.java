/*
 * Keeps a PageControlView in step with the pager: each settled page number is passed to
 * selectPage.
 */
package com.zenretor.appview;

final class IndicatorUpdateListener implements PageSettledListener {
	private PageControlView pageControl;

	IndicatorUpdateListener(PageControlView pageControl) {
		this.pageControl = pageControl;
	}

	@Override
	public final void onPageSettled(int pageNumber) {
		pageControl.selectPage(pageNumber);
	}
}
