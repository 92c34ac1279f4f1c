/*
 * A click handler that acts as a click on row 0 of the server list, passing its own view, a zero
 * id and a null parent to MainListItemClickListener.
 */
package com.zenretor.appview;

import android.view.View;

final class SelectBestClickListener implements View.OnClickListener {
	private JMain main;

	SelectBestClickListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onClick(View view) {
		// orderedServers is sorted best first, so the best server is the first row.
		new MainListItemClickListener(main).onItemClick(null, view, 0, 0L);
	}
}
