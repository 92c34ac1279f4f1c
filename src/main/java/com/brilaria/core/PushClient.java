/*
 * Client for a push server. connect builds a type-3 request and starts a worker thread that opens
 * the connection and sends that request, and readPacket then takes in each reply and passes
 * complete payloads to the PushManager. A two-minute Timer running a PollTask is rearmed by every
 * packet received, and cancelTimeout stops it. On disconnect the timer and the manager's heartbeat
 * stop and the manager is marked as logged out.
 */
package com.brilaria.core;

import com.net.ConnectionBase;
import com.base.PushRequest;
import com.brilaria.plan.model.Envelope;
import com.brilaria.plan.model.MessageHeader;
import com.common.AppConfig;
import com.common.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Timer;

public final class PushClient extends ConnectionBase implements Runnable {

	private Timer timer;
	private PollTask timeoutTask;
	private PushManager owner = null;

	private PushRequest request;
	private String[] ports;
	private String[] hosts;
	private boolean stopped = false;
	private Thread worker;

	public PushClient(PushManager manager) {
		owner = manager;
	}

	/**
	 * Reads a header, then length - 32 payload bytes in chunks of up to 8192, stopping early at
	 * end of stream. Only a complete payload reaches owner.handleResponse. A short read returns
	 * true without dispatching, and a negative size or an exception returns false. After dispatch,
	 * false is returned if the connection has been closed.
	 */
	@Override
	public final boolean readPacket(DataInputStream in) {
		cancelTimeout();
		restartTimeout();

		int packetSize = 0;
		byte[] input = null;
		MessageHeader mh = new MessageHeader();
		int i = 0;

		try {
			mh.read(in);

			packetSize = mh.length - 32;

			System.out.println("<--返回类型-->"+ mh.type);
			if (packetSize < 0)
				return false;

			int len = 0;

			receiveCount++;
			ByteArrayOutputStream received = new ByteArrayOutputStream(
					Math.min(packetSize, 8192));
			byte[] chunk = new byte[8192];

			while (i < packetSize) {
				// Each read is capped at the bytes still due, so the loop never takes bytes beyond
				// this packet's payload.
				len = in.read(chunk, 0, Math.min(chunk.length, packetSize - i));
				if (len == -1)
					break;
				if (len > 0) {
					received.write(chunk, 0, len);
					i += len;
				}
			}
			input = received.toByteArray();

		} catch (Exception e) {

			e.printStackTrace();

			return false;
		}

		if (i == packetSize) {
			lastLength = packetSize;

			owner.handleResponse(input, mh);

			if (closed) {
				return false;
			}
		}

		return true;
	}

	// 重新启动超时监视
	private void restartTimeout() {
		// Replaces any running Timer with a new one whose PollTask fires once after 120000 ms,
		// which is two minutes.
		if (timer != null) {
			timer.cancel();
			timer = null;
			timeoutTask = null;
		}

		timer = new Timer();
		timeoutTask = new PollTask(this);
		timer.schedule(timeoutTask, 1000L * 60 * 2);
	}

	@Override
	public final void onDisconnected() {
		cancelTimeout();

		System.out.println("====PushService断开====");

		owner.stopHeartbeat();

		disconnect();
		owner.loggedIn = false;
	}

	@Override
	public final void reconnect() {
		// Sends lastRequest again.
		send(lastRequest);
	}

	/**
	 * Does nothing when the push host or port is empty; otherwise it fills hosts, ports and
	 * request, which run needs, before starting the worker.
	 */
	public final void connect() {
		if (AppConfig.pushHost.equals("")
				|| AppConfig.pushPort.equals("")) {
			return;
		}

		hosts = new String[] { AppConfig.pushHost };
		ports = new String[] { AppConfig.pushPort };

		Envelope tmp = new Envelope();
		MessageHeader eh = new MessageHeader();

		tmp.body = StringUtil.requestBytes();
		eh.type = 3;
		// The length counts the 32-byte header plus the body, the same 32 that readPacket
		// subtracts.
		eh.length = tmp.body.length + 32;
		tmp.header = eh;
		request = tmp;

		stopped = false;

		worker = null;
		worker = new Thread(this);
		worker.start();
	}

	// 组包和写入2进制流
	@Override
	public final void run() {
		// Arms the timeout, connects to the one configured host and port, and then sends the
		// request that connect prepared.
		restartTimeout();
		connect(hosts, ports, serverIndex, false, stopped, 2);
		send(request);
	}

	@Override
	public final void onIdle() {

	}

	// 取消超时监视
	public final void cancelTimeout() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		timeoutTask = null;
	}

	@Override
	public final void onConnected() {

	}

	@Override
	public final void setBackupServers(String[] hosts, String[] ports) {

	}

	@Override
	public final String[] getBackupHosts() {
		return null;
	}

	@Override
	public final void setServer(String ip, int port) {

	}
}
