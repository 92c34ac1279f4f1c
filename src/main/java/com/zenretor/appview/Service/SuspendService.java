package com.zenretor.appview.Service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.brilaria.core.TradeSession;

/**
 * Runs while the market screen is open. It follows the screens' RESUNE_FRONT and INTO_BACK
 * broadcasts: in the background the quote stream holds its ping (TradeStreamClient.lockUntilReady),
 * back in front it is released.
 */
public class SuspendService extends Service {
	public static SuspendService instance;
	public boolean running = false;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(getPackageName() + ".action.RESUNE_FRONT")) {
				running = true;
				TradeSession.instance.connection2.unlock();
			} else {
				running = false;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		running = true;
		IntentFilter filter = new IntentFilter(getPackageName() + ".action.RESUNE_FRONT");
		filter.addAction(getPackageName() + ".action.INTO_BACK");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		running = false;
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
