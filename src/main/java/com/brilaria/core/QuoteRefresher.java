/*
 * Runs one exchange with the auth server per call. The public methods set command (1 login, 2
 * token, 4 password change) and any passwords, then start a thread whose run() builds the address
 * list and calls connect. onConnected then sends the request and readPacket handles each reply.
 * command and the password fields are read on that thread, so they must be set before it starts,
 * as the entry points do.
 */
package com.brilaria.core;

import com.common.AppConfig;
import com.net.ConnectionBase;
import com.brilaria.plan.model.BlobRecord;
import com.brilaria.plan.model.HeaderRecord;
import com.brilaria.plan.model.PacketCodec;
import com.zenretor.appview.JMain;
import com.zenretor.appview.UiMessage;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;

/**
 * The connection to the auth server. requestAuth() connects to the configured servers (then the
 * backups) on its own thread and sends the login (command 1); changePassword() sends command 4 the
 * same way. Each reply (HeaderRecord + body) goes to the session's handleAuthReply. After a reply,
 * start() closes the connection a little later.
 */
public final class QuoteRefresher extends ConnectionBase implements Runnable {
	TradeSession session;
	private Timer refreshTimer;
	private int command;
	private String newPassword;
	/** The current password typed for a change; the session's own stays until the server accepts the change. */
	private String oldPassword;

	public QuoteRefresher(TradeSession session) {
		this.session = session;
	}

	/** Starts the auth login with the session's account name and password. */
	public final void requestAuth() {
		command = 1;
		new Thread(this).start();
	}

	/** Asks the auth server to change the quote password (command 4). */
	public final void changePassword(String oldPwd, String newPwd) {
		command = 4;
		oldPassword = oldPwd;
		newPassword = newPwd;
		new Thread(this).start();
	}

	/** Asks the auth server to set the trade token (command 2). */
	public final void setToken(String token) {
		command = 2;
		newPassword = token;
		new Thread(this).start();
	}

	@Override
	public final void run() {
		// Main servers come first so they are tried before the backups; each port array must be at
		// least as long as its address array.
		int main = AppConfig.serverAddresses.length;
		int backup = AppConfig.backupAddresses == null ? 0 : AppConfig.backupAddresses.length;
		String[] hosts = new String[main + backup];
		String[] ports = new String[main + backup];
		System.arraycopy(AppConfig.serverAddresses, 0, hosts, 0, main);
		System.arraycopy(AppConfig.serverPorts, 0, ports, 0, main);
		if (backup > 0) {
			System.arraycopy(AppConfig.backupAddresses, 0, hosts, main, backup);
			System.arraycopy(AppConfig.backupPorts, 0, ports, main, backup);
		}
		connect(hosts, ports, 0, false, false, 1);
	}

	@Override
	public final void onConnected() {
		PacketCodec codec = new PacketCodec(1);
		// Every request carries the account name; the password is the old one typed for a change,
		// otherwise the session's stored one.
		codec.put("User", session.accountName);
		codec.put("Pwd", command == 4 ? oldPassword : session.password);
		if (command == 4) {
			codec.put("NewPwd", newPassword);
		} else if (command == 2) {
			codec.put("Tk", newPassword);
		} else {
			// Only the login adds the app version and IMEI.
			codec.put("Ver", JMain.appVersion);
			codec.put("IMEI", AppConfig.imei);
		}
		BlobRecord request = new BlobRecord();
		request.body = codec.toBytes();
		request.header = new HeaderRecord();
		// The header carries the command and the body length in both count fields; the reply's
		// body length is read from countA.
		request.header.shortValue = (short) command;
		request.header.countA = request.body.length;
		request.header.countB = request.body.length;
		send(request);
	}

	@Override
	public final void onConnectFailed() {
		UiMessage.sendEmptyMessage(64);
	}

	@Override
	public final boolean readPacket(DataInputStream in) {
		HeaderRecord header = new HeaderRecord();
		header.read(in);
		byte[] body = new byte[header.countA];
		try {
			in.readFully(body);
		} catch (IOException e) {
			// A truncated body returns false without the session ever seeing the reply.
			return false;
		}
		// These counters accumulate until resetStats zeroes them.
		++receiveCount;
		lastLength = body.length;
		// The session's password changes only when a command-4 reply arrives for a command-4
		// request.
		if (command == 4 && header.shortValue == 4) {
			session.password = newPassword;
		}
		session.handleAuthReply(body, header);
		return !closed;
	}

	/** The reply is in: the connection is closed ten seconds later. */
	public final void start() {
		// Cancelling the previous timer keeps only the latest ten-second delay in force.
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		refreshTimer = new Timer();
		refreshTimer.schedule(new RefreshTask(this), 10000L);
	}

	/** Drops the connection so that the next login starts afresh. */
	public final void refresh() {
		disconnect();
	}

	/** Zeroes the traffic counters after they were added to the statistics. */
	public final void resetStats() {
		sendCount = 0;
		sendBytes = 0;
		receiveCount = 0;
		receiveBytes = 0;
		errorCount = 0;
	}
}
