/*
 * Renew button of the expiry reminder. It starts an ACTION_VIEW intent for the address given at
 * construction, and Android picks the app that opens it.
 */
package com.lorsaren.market;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the renew address in the browser.
 */
final class ReminderRenewListener implements View.OnClickListener {
	private JMarketView view;
	private String url;

	ReminderRenewListener(JMarketView view, String url) {
		this.view = view;
		this.url = url;
	}

	@Override
	public final void onClick(View v) {
		view.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
