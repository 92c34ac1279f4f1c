/*
 * Page listener bound to NewGuideActivity that compares each new page number with the child count
 * of guide.pager.
 */
package com.zenretor.appview;

final class GuidePageListener implements PageChangeListener {
	private NewGuideActivity guide;

	GuidePageListener(NewGuideActivity guide) {
		this.guide = guide;
	}

	@Override
	public final void onPageChanged(int pageNumber) {
		// Paging past the last image closes the guide.
		if (pageNumber >= guide.pager.getChildCount())
			guide.finish();
	}
}
