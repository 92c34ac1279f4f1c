/*
 * The current Channel, the closed flag and the counters are shared by the caller's threads, the
 * reader thread and send, which is synchronized so packets are not interleaved. retry() is the
 * timeout path: disconnect, then connect again from the last server and call reconnect when that
 * succeeds. Subclasses supply readPacket and override the empty hooks.
 */
package com.net;

import com.base.PushRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A TCP client over a list of servers. connect() tries the hosts in turn, starting at startIndex,
 * each one tries times; the first that answers becomes the connection, onConnected runs, and a
 * reader thread hands the stream to readPacket until it returns false or the stream ends. Then
 * onDisconnected runs and the connection is dropped. When no host answers, onConnectFailed runs.
 * connect() returns once the socket is open, so the caller can send its first request next. Its two
 * flags (option, reconnecting) are the callers' own; this base does not read them.
 */
public abstract class ConnectionBase {
	/**
	 * Connect timeout per attempt in milliseconds; connect blocks its caller up to hosts.length ×
	 * tries × 10 s, e.g. 2 hosts and 3 tries block up to 60 s.
	 */
	static final int CONNECT_TIMEOUT = 10000;

	/** The open socket and its streams; null while not connected. */
	public volatile Channel connection = null;
	/**
	 * Set by disconnect and cleared by connect; the reader reports a lost connection only while it
	 * is false.
	 */
	public volatile boolean closed = false;
	/** Index, in the host list, of the server connected last. */
	public int serverIndex = 0;
	public PushRequest lastRequest = null;
	/**
	 * These counters add up over the object's life, and connect does not reset them; receiveBytes
	 * is counted by the stream wrapper in connect, sendBytes in send(byte[]).
	 */
	public int sendCount = 0;
	public int sendBytes = 0;
	public int receiveCount = 0;
	public int receiveBytes = 0;
	/**
	 * One is added per failed connect attempt and per failed write.
	 */
	public int errorCount = 0;
	public int reconnectCount = 0;
	/** Body length of the last whole packet read. */
	public int lastLength = 0;

	private String[] hosts;
	private String[] ports;
	private int tries;

	public static final class Channel {
		final Socket socket;
		final DataInputStream in;
		final DataOutputStream out;
		public boolean open = true;

		/**
		 * in is the caller's counting wrapper around the socket input, so reads through it update
		 * receiveBytes.
		 */
		Channel(Socket socket, InputStream in) throws IOException {
			this.socket = socket;
			this.in = new DataInputStream(in);
			this.out = new DataOutputStream(socket.getOutputStream());
		}

		/** Closes the streams. */
		public void close() {
			open = false;
			try {
				in.close();
				out.close();
			} catch (IOException e) {
			}
		}

		/** Closes the socket. */
		public void destroy() {
			open = false;
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	public void connect(String[] hosts, String[] ports, int startIndex, boolean option,
			boolean reconnecting, int tries) {
		this.hosts = hosts;
		this.ports = ports;
		this.tries = tries;
		// Cleared before any attempt so that a reader started by this call can report its own
		// disconnect.
		closed = false;
		lockUntilReady();
		notifyConnecting();
		for (int n = 0; n < hosts.length; n++) {
			// Walks the list as a ring from startIndex, e.g. 3 hosts from index 1 are tried in the
			// order 1, 2, 0.
			int i = (startIndex + n) % hosts.length;
			for (int t = 0; t < tries; t++) {
				try {
					final Socket socket = new Socket();
					// Ports are text; trim allows spaces around the number, while a non-number
					// throws and counts as a failed attempt.
					socket.connect(new InetSocketAddress(hosts[i], Integer.parseInt(ports[i].trim())),
							CONNECT_TIMEOUT);
					// Every byte the reader consumes is counted in receiveBytes; end of stream
					// (-1) adds nothing.
					InputStream counted = new FilterInputStream(socket.getInputStream()) {
						@Override
						public int read() throws IOException {
							int b = super.read();
							if (b >= 0)
								receiveBytes++;
							return b;
						}

						@Override
						public int read(byte[] b, int off, int len) throws IOException {
							int n = super.read(b, off, len);
							if (n > 0)
								receiveBytes += n;
							return n;
						}
					};
					connection = new Channel(socket, counted);
					// connection is set before the reader starts, so the reader's channel ==
					// connection check holds for it.
					serverIndex = i;
					startReader(connection);
					// onConnected runs on the caller's thread after the reader is already running,
					// so a packet may arrive before it returns.
					onConnected();
					return;
				} catch (Exception e) {
					errorCount++;
				}
			}
		}
		onConnectFailed();
	}

	private void startReader(final Channel channel) {
		Thread reader = new Thread("reader") {
			@Override
			public void run() {
				try {
					while (readPacket(channel.in)) {
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				// A connection closed on purpose (closed set, or already replaced) is left to the one
				// who closed it; only a stream that ended by itself is reported.
				if (channel == connection && !closed) {
					// connection is cleared first so that send returns false instead of writing to
					// the closing channel.
					connection = null;
					channel.close();
					channel.destroy();
					onDisconnected();
				}
			}
		};
		// Daemon, so a read that blocks does not keep the process alive.
		reader.setDaemon(true);
		reader.start();
	}

	public boolean send(PushRequest request) {
		// Recorded even when the write later fails, so a reconnect can send it again.
		lastRequest = request;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		request.writeTo(new DataOutputStream(bytes));
		return send(bytes.toByteArray());
	}

	/**
	 * Synchronized so requests from different threads are written whole, one after another;
	 * returns false when not connected or on a write error.
	 */
	public synchronized boolean send(byte[] data) {
		Channel channel = connection;
		if (channel == null)
			return false;
		try {
			channel.out.write(data);
			channel.out.flush();
			sendCount++;
			sendBytes += data.length;
			return true;
		} catch (IOException e) {
			errorCount++;
			return false;
		}
	}

	public void disconnect() {
		// closed is set before the channel is closed so the reader, woken by its failed read, does
		// not call onDisconnected.
		closed = true;
		Channel channel = connection;
		connection = null;
		if (channel != null) {
			channel.close();
			channel.destroy();
		}
	}

	/** Nothing arrived in time: drop the connection, connect again and resend. */
	public final void retry() {
		updateOnTimer();
		checkOnTimer();
	}

	/** First step of a timeout: the silent connection is dropped. */
	public final void updateOnTimer() {
		disconnect();
	}

	/** Second step of a timeout: the same server list is opened again and the last request resent. */
	public final void checkOnTimer() {
		reconnectCount++;
		// Starts at the server used last, with option false and reconnecting true; if no host
		// answers, onConnectFailed runs and nothing is resent.
		connect(hosts, ports, serverIndex, false, true, tries);
		if (connection != null)
			reconnect();
	}

	/** Reads one packet; false stops the reader. */
	public abstract boolean readPacket(DataInputStream in);

	public void onConnected() {
	}

	public void onConnectFailed() {
	}

	public void onDisconnected() {
	}

	public void onIdle() {
	}

	/** Sends again what the reconnected server must see first (the subclasses resend lastRequest). */
	public void reconnect() {
	}

	public void notifyConnecting() {
	}

	public void lockUntilReady() {
	}

	public void showMessage(String text, int code) {
	}

	public String[] getBackupHosts() {
		return null;
	}

	public void setBackupServers(String[] hosts, String[] ports) {
	}

	public void setServer(String host, int port) {
	}
}
