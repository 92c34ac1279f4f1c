/*
 * A started, unbound service that holds two pieces of shared state: the static instance, non-null
 * only between onCreate and onDestroy, and the running flag that front and back broadcasts flip.
 * onCreate registers one receiver for three package-scoped actions and then connects the push
 * client; onDestroy undoes both. Pushed notices go through showNotice, which takes one of two
 * paths: while the app runs it appends to TradeSession's lists and posts a UI code, otherwise it
 * stores an InfoRecord and posts a notification whose tap opens JMain with the notice in its
 * extras.
 */
package com.zenretor.appview.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import com.brilaria.core.PushManager;
import com.brilaria.core.TradeSession;
import com.brilaria.db.InfoDatabase;
import com.brilaria.plan.model.InfoRecord;
import com.common.AppConfig;
import com.view.android.jingwangantaixianhuo.R;
import com.zenretor.appview.JMain;
import com.zenretor.appview.UiMessage;

/**
 * Runs while the market screen is open. It follows the screens' RESUNE_FRONT and INTO_BACK
 * broadcasts: in the background the quote stream holds its ping (TradeStreamClient.lockUntilReady),
 * back in front it is released. It also runs the push server's client (PushManager) and shows what it
 * pushes (.action.PUSHMESSAGE.SHOW) as the quote server's info notices (600) are shown: in front as a
 * prompt, otherwise kept in InfoDatabase and posted as a notification that opens the app on it.
 */
public class SuspendService extends Service {
	/**
	 * Lets other code reach the live service; it is cleared again before super.onDestroy.
	 */
	public static SuspendService instance;
	/**
	 * True from creation and after each front broadcast, false after a back broadcast and after
	 * onDestroy.
	 */
	public boolean running = false;
	private PushManager push;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getPackageName makes each action app-specific, matching the names the filter in
			// onCreate is built from.
			if (intent.getAction().equals(getPackageName() + ".action.RESUNE_FRONT")) {
				running = true;
				TradeSession.instance.quoteConnection.unlock();
			} else if (intent.getAction().equals(getPackageName() + ".action.PUSHMESSAGE.SHOW")) {
				showNotice(intent.getExtras());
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
		filter.addAction(getPackageName() + ".action.PUSHMESSAGE.SHOW");
		registerReceiver(receiver, filter);
		// One PushManager per service creation, given the service as its context; its server
		// connects at once.
		push = new PushManager(this);
		push.server.connect();
	}

	/** Type "1" is a broadcast (prompt 2), any other an info (prompt 424), as TradeSession's 600. */
	private void showNotice(Bundle b) {
		String title = b.getString("info_title"), content = b.getString("content"), time = b.getString("create_time");
		String type = b.getString("info_type"), id = b.getString("info_id");
		// Set to 1, not incremented, whichever path the notice takes.
		AppConfig.getInstance().warningState.messageCount = 1;
		if (TradeSession.instance.isAppRunning()) {
			if (type.equals("1")) {
				TradeSession.instance.historyList.add(new String[] { title, content });
				UiMessage.sendState(AppConfig.getInstance().settings.pushSwitch == 1 ? 871 : 880);
			} else {
				// Time and content are joined with no separator for the list row, and the id is
				// kept as the third field.
				TradeSession.instance.resultList.add(new String[] { title, time + content, id });
				UiMessage.sendText(title, AppConfig.getInstance().settings.infoHint == 1 ? 870 : 880);
			}
			return;
		}
		// Type "1" is stored as kind 1 and every other type as kind 2. Integer.parseInt throws
		// NumberFormatException on an id that is not a number, before anything is stored.
		InfoDatabase.getInstance(this).insert(new InfoRecord(type.equals("1") ? 1 : 2, Integer.parseInt(id), title, content, time, type));
		Intent open = new Intent(this, JMain.class).putExtra("start_flag", "service").putExtra("info_id", id)
				.putExtra("info_type", type).putExtra("create_time", time).putExtra("titles", title).putExtra("content", content);
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel that already exists has no further effect, so this runs on every
		// notice.
		nm.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
		// The id is both the notification id and the PendingIntent request code: a new id adds a
		// notification, while a repeated id replaces its notification and, through
		// FLAG_UPDATE_CURRENT, its extras.
		nm.notify(Integer.parseInt(id), new Notification.Builder(this, "push").setSmallIcon(R.drawable.icon_newmessage)
				.setContentTitle(title).setContentText(content).setAutoCancel(true).setContentIntent(PendingIntent.getActivity(
						this, Integer.parseInt(id), open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
	}

	@Override
	public void onDestroy() {
		// The heartbeat and the pending timeout are stopped before the connection is dropped, and
		// the receiver is unregistered before instance is cleared.
		push.stopHeartbeat();
		push.server.cancelTimeout();
		push.server.disconnect();
		unregisterReceiver(receiver);
		running = false;
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Null makes the service start-only; no client can bind to it.
		return null;
	}
}
