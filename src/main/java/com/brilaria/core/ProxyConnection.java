/*
 * Talks to a proxy server and passes each length-prefixed reply to the owning PushManager. A
 * 60-second timeout guards the exchange: run arms it before connecting and sending, and every
 * packet pushes it back another 60 seconds. The RetryTask fires only if that long passes with no
 * packet.
 */
package com.brilaria.core;

import com.common.StringUtil;
import com.net.ConnectionBase;
import com.base.PushRequest;
import com.brilaria.plan.model.MessageHeader;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;

public final class ProxyConnection extends ConnectionBase implements Runnable {

	private PushManager manager = null;
	public ProxyConnection(final PushManager manager) {
		this.manager = manager;
	}

	private PushRequest request = null;

	private Timer timer;
	private RetryTask timeoutTask;

	// 开启定时器
	private void rescheduleTimeout() {
		// Any earlier timer is cancelled first, so at most one timeout is ever pending.
		if (timer != null) {
			timer.cancel();
			timer = null;
			timeoutTask = null;
		}

		timer = new Timer();
		timeoutTask = new RetryTask(this);
		timer.schedule(timeoutTask, 60*1000);
	}

	// 处理接受数据
	@Override
	public final boolean readPacket(final DataInputStream is) {

		if (timer != null) {
			timer.cancel();
			timer = null;
			timeoutTask = null;
		}
		// The timeout restarts before the header is read, so even a packet that later fails to
		// parse counts as activity.
		rescheduleTimeout();

		final MessageHeader header = new MessageHeader();
		byte[] response = null;

		try {
			header.read(is);

			final int dataLen = header.length;
			// A negative length goes to the IOException handler below, which makes readPacket
			// return false.
			if (dataLen < 0) {
				throw new IOException("invalid message length: " + dataLen);
			}
			this.receiveCount++;

			// The buffer never exceeds 8192 bytes. For example, a 20000-byte body is read in
			// pieces of at most 8192, 8192 and 3616 bytes, and a zero length skips the loop and
			// gives an empty body.
			final byte[] chunk = new byte[Math.min(dataLen, 8192)];
			final ByteArrayOutputStream received = new ByteArrayOutputStream(chunk.length);
			int len = 0;
			int dataStart = 0;

			while (dataStart < dataLen) {
				len = is.read(chunk, 0, Math.min(chunk.length, dataLen - dataStart));
				// End of stream ends the loop early, leaving dataStart short of dataLen.
				if (len == -1) {
					break;
				}
				if (len > 0) {
					received.write(chunk, 0, len);
					dataStart += len;
				}
			}
			response = received.toByteArray();

			System.out.println("====proxy--接收数据："+StringUtil.decode(response));

			if (dataStart == dataLen) {
				this.lastLength = dataLen;
				try {
					manager.handleResponse(response, header);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			} else {
				// 数据未读完整
				try {
					manager.handleResponse(response, header);
				}catch(Exception ex){
					ex.printStackTrace();
				}
				// Once the partial body has been passed on, the heartbeat stops and the connection
				// closes, yet readPacket still returns true.
				manager.stopHeartbeat();
				disconnect();
			}
			return true;
		} catch (final IOException exc) {
			System.out.println("====proxy接收数据出错！！！！====");
			exc.printStackTrace();
			return false;
		}
	}

	@Override
	public final void run() {
		rescheduleTimeout();
		connect(this.serverHosts, this.serverPorts, this.serverIndex, true, false, 2);
		send(request);
	}

	@Override
	public final void onConnectFailed() {
		disconnect();
	}

	@Override
	public final String[] getBackupHosts() {
		return null;
	}

	@Override
	public final void reconnect() {
		// Re-sends lastRequest rather than calling connect.
		send(this.lastRequest);
	}

	@Override
	public final void setBackupServers(String[] varIp, String[] varPort) {
	}

	@Override
	public final void showMessage(String state, int be) {
	}

	@Override
	public final void onConnected() {
	}

	@Override
	public final void onDisconnected() {
	}

	private String[] serverHosts;
	private String[] serverPorts;

}
