/*
 * Runs the quote stream connection on its own worker thread, built on ConnectionBase. start copies
 * the server entries into parallel code, name and key arrays, publishes the keys to AppConfig and
 * launches run, which starts the idle timer and calls connect. readPacket reads each packet body
 * and passes it, with its header, to the shared TradeSession. An IdleCheckTask on a five-second
 * timer watches lastActivity, and lockUntilReady and unlock hold that thread while the app is
 * suspended.
 */
package com.brilaria.core;

import android.util.Log;

import com.common.AppConfig;
import com.net.ConnectionBase;
import com.base.PushRequest;
import com.brilaria.plan.model.PacketHeader;
import com.brilaria.plan.model.ProductInfo;
import com.zenretor.appview.Service.SuspendService;
import com.zenretor.appview.UiMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;

public final class TradeStreamClient extends ConnectionBase implements
		Runnable {
	TradeSession session = null;
	/**
	 * Time in milliseconds of the last packet or timer restart; IdleCheckTask reads it to decide
	 * when the stream has gone idle.
	 */
	long lastActivity = 0;
	public boolean reconnecting = false;
	private String[] itemCodes;
	private String[] itemNames;
	private PushRequest callback;
	private Thread worker;
	private Timer pingTimer;
	private IdleCheckTask pingTask;
	/**
	 * Set by lockUntilReady and cleared by unlock, which then notifies the waiting thread.
	 */
	private boolean locked = false;
	private String[] itemKeys;
	public boolean active = false;

	public TradeStreamClient(TradeSession zsysc) {
		session = zsysc;
	}

	@Override
	public final void lockUntilReady() {
		// Nothing blocks when SuspendService has no instance, or when it is running while the
		// session reports the app as running.
		if (SuspendService.instance == null
				|| (SuspendService.instance.running && session.isAppRunning())) {
			return;
		}
		stopPingTimer();

		Log.e("fool", "====lock====");
		locked = true;
		synchronized (this) {
			try {
				// The loop checks the flag again after each wake, so a spurious wake-up cannot end
				// the wait before unlock; the 3000 ms sleep follows once the thread is released.
				while (locked)
					wait();
				Thread.sleep(3000);// 睡眠3秒钟
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public final void start(ProductInfo[] data, PushRequest order, int level) {
		if (data == null) {
			return;
		}

		int i = 0;
		int count = data.length;

		itemCodes = new String[count];
		itemNames = new String[count];
		itemKeys = new String[count];

		for (i = 0; i < count; ++i) {
			itemCodes[i] = data[i].ip;
			itemNames[i] = data[i].port;
			itemKeys[i] = data[i].key;
		}

		callback = order;
		this.serverIndex = level;
		// getBackupHosts returns these keys, so start must run before anything asks for backup
		// hosts.
		AppConfig.quoteKeys = itemKeys;
		reconnecting = false;
		active = false;
		worker = null;
		worker = new Thread(this);
		worker.start();
	}

	@Override
	public final boolean readPacket(DataInputStream din) {
		// Restarting the timer and stamping lastActivity on every packet keeps IdleCheckTask from
		// reconnecting while data is arriving.
		stopPingTimer();
		startPingTimer();
		lastActivity = System.currentTimeMillis();

		PacketHeader pheader = new PacketHeader();

		try {
			pheader.read(din);
			if (pheader.command.type == 0) {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// The body length is the header's length field minus 15; for example, 115 gives a 100-byte
		// body, and any length under 15 ends the read with false.
		int body_len = pheader.length - 15;
		++receiveCount;
		if (body_len < 0) {
			return false;
		}
		// The body is read at most 8192 bytes at a time, so a 20000-byte body arrives as 8192,
		// 8192 and 3616 bytes.
		byte[] chunk = new byte[Math.min(body_len, 8192)];
		ByteArrayOutputStream body_out = new ByteArrayOutputStream(chunk.length);
		int readlen = 0;
		int pos = 0;

		try {
			for (pos = 0, readlen = 0; readlen < body_len; pos = 0) {
				if ((pos = din.read(chunk, 0,
						Math.min(chunk.length, body_len - readlen))) == -1)
					break;

				if (pos > 0) {
					body_out.write(chunk, 0, pos);
					readlen += pos;
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// a short read still reports success
		if (readlen != body_len)
			return true;

		byte[] body_buf = body_out.toByteArray();
		this.lastLength = body_len;
		session.dispatchPacket(body_buf, pheader);
		// After dispatch, false is returned once the connection has been closed.
		return !closed;
	}

	@Override
	public final void run() {
		startPingTimer();
		AppConfig.loginState = 1;
		AppConfig.online = true;
		UiMessage.sendMessage("正在登录行情...", 1365);
		connect(itemCodes, itemNames, serverIndex, false, reconnecting, 2);
		Log.e("行情服务器run", "行情服务器run");
	}

	@Override
	public final void notifyConnecting() {
		UiMessage.sendCode(86);
	}

	@Override
	public final void onConnectFailed() {
		System.out.println("======行情allNoConnection=======");
		stopPingTimer();
		UiMessage.sendCode(1365);
		UiMessage.sendCode(87);
		session.cancelPoll();
		disconnect();
		UiMessage.sendCode(81);
		session.initialized = false;
		active = false;
		AppConfig.online = false;
	}

	@Override
	public final void onConnected() {
		session.requestVersion();
	}

	public final void reconnect() {
		UiMessage.sendCode(86);

		++AppConfig.reconnectTotal;
		// Both counters grow by one on every reconnect, and unlike start this leaves active set to
		// true.
		++reconnectCount;

		reconnecting = false;
		active = true;
		worker = null;
		worker = new Thread(this);
		worker.start();
	}

	/** Drops the connection so that the next login starts afresh. */
	public final void refresh() {
		stopPingTimer();
		disconnect();
	}

	/** Counts a failed connection in the traffic statistics. */
	public final void reportError() {
		++errorCount;
	}

	public final void startPingTimer() {
		// Any previous timer is cancelled first, so only one IdleCheckTask runs, checking every
		// 5000 ms after a 5000 ms delay.
		if (pingTimer != null) {
			pingTimer.cancel();
			pingTimer = null;
			pingTask = null;
		}

		pingTimer = new Timer();
		pingTask = new IdleCheckTask(this);
		pingTimer.schedule(pingTask, 5000, 5000);
		lastActivity = System.currentTimeMillis();
	}

	public final void stopPingTimer() {
		if (pingTimer != null) {
			pingTimer.cancel();
			pingTimer = null;
			pingTask = null;
		}
	}

	public final void unlock() {
		if (locked) {
			System.out.println("====unlock====");
			locked = false;
			synchronized (this) {
				System.out.println("==行情unlockSelf====");
				notify();
			}

		} else if (!AppConfig.skipRefresh) {
			System.out.println("==行情界面返回刷新==");
			new PauseTask(this).execute();
		}
	}

	@Override
	public final String[] getBackupHosts() {
		return AppConfig.quoteKeys;
	}

	@Override
	public final void showMessage(final String message, final int code) {
		UiMessage.sendMessage(message, code);
	}

	@Override
	public final void setBackupServers(String[] data, String[] push) {
		itemCodes = data;
		itemNames = push;
	}
}
