/*
 * Starts a login to the tapped server: flags the market to open after login, clears server-select
 * mode, refreshes quotes for that position with no config table, and switches JMain to the
 * logging-in view showing that server's name.
 */
package com.zenretor.appview;

import android.view.View;
import android.widget.AdapterView;

import com.brilaria.core.config.ConfigTable;

final class MainListItemClickListener implements
		AdapterView.OnItemClickListener {
	private JMain main;

	MainListItemClickListener(JMain main) {
		this.main = main;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Clears returnedToLogin before the login starts, so it is false while this login is in
		// progress.
		main.returnedToLogin = false;
		main.openMarketAfterLogin = true;
		JMain.clearServerSelectMode(main);
		// position indexes quoteService.orderedServers. The same index supplies the name shown while
		// logging in.
		main.quoteService.refreshQuotes((ConfigTable) null, position);
		main.loginTable.setVisibility(View.GONE);
		main.serverSelectLayout.setVisibility(View.GONE);
		main.loggingInLayout.setVisibility(View.VISIBLE);
		main.tvLogining.setText(main.quoteService.orderedServers[position].name);
	}

}
