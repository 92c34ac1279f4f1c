/*
 * Hides the loading indicator via UiMessage.activity; hideLoading is an alias of dismiss.
 */
package com.common;

import com.zenretor.appview.UiMessage;

/**
 * Hides the loading spinner of the activity in front.
 */
public final class LoadingHelper {

	public static void dismiss() {
		UiMessage.activity.hideLoading();
	}

	public static void hideLoading() {
		dismiss();
	}
}
