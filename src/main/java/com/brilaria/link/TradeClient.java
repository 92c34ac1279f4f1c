/*
 * Keeps the connection to the trade server. login and reconnect each start a new thread on run(),
 * which arms a three-minute watchdog, connects and then logs the session in with the stored
 * credentials. readPacket handles one incoming packet per call: it re-arms the watchdog, reads the
 * header and then the body, reverses the compression and packing that sendPacket applies, and
 * hands the result to the session's onReceive. If the watchdog fires, ConnectTimeoutTask calls
 * onConnectFailed, which tears everything down through disconnect. The inherited closed flag, set
 * by disconnect, stops the watchdog from being re-armed and makes readPacket return false.
 */
package com.brilaria.link;

import com.common.AppConfig;
import com.common.StringUtil;
import com.net.ConnectionBase;
import com.brilaria.protocol.Packet;
import com.brilaria.protocol.PacketHeader;
import com.zenretor.appview.UiMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;

public final class TradeClient extends ConnectionBase implements Runnable
{ 
	/**
	 * False after login, true after reconnect.
	 */
	public boolean forced = false;
		
	/**
	 * Package-private so HeartbeatTask can reach queryAccount.
	 */
	TradeSession listener;
	private String account = "";
	private String password = "";
	private boolean reconnecting = false;
	private Timer timeoutTimer;
	private ConnectTimeoutTask timeoutTask;
	private Thread connectThread;
	/**
	 * This class only cancels these; HeartbeatTask also cancels them from inside its own run.
	 */
	Timer heartbeatTimer;
	HeartbeatTask heartbeatTask;
	private String[] hosts;
	private String[] ports;

	public TradeClient(TradeSession tradeSession)
	{
		listener = tradeSession;
	}

	/**
	 * Replaces any armed watchdog, so at most one is pending; 180000 ms is three minutes.
	 */
	private void scheduleTimeout()
	{
		if(timeoutTimer != null)
		{
			timeoutTimer.cancel();
			timeoutTimer = null;
			timeoutTask = null;
		}
		timeoutTimer = new Timer();
		timeoutTask = new ConnectTimeoutTask(this);
		timeoutTimer.schedule(timeoutTask, 180000L);
	}
	
	private void cancelTimeout()
	{
		if(timeoutTimer != null)
		{
			timeoutTimer.cancel();
			timeoutTimer = null;
			timeoutTask = null;
		}
	}

	@Override
	public final void onConnected()
	{
	}

	@Override
	public final void showMessage(String s, int i)
	{
		UiMessage.post(s, i);
	}

	/**
	 * The credentials are stored for run(), which reads them on the new thread; each call starts
	 * one more thread.
	 */
	public final void login(String s, String s1)
	{
		forced = false;
		account = s;
		password = s1;
		connectThread = new Thread(this);
		connectThread.start();
	}


	/**
	 * The header tells the receiver how to undo the body. requestId is the length of the body as
	 * sent and userId is the original data.length; for example, 200 bytes that compress to 80 give
	 * requestId 80 and userId 200. readPacket reads requestId back as the byte count and passes
	 * userId to decompress, and encoding 1 with platform 3 selects both of its undo branches.
	 */
	public final void sendPacket(byte data[], short command)
	{
		int userId = data.length;
		Packet jceHeadPacket = new Packet();
		jceHeadPacket.header = new PacketHeader();
		
		jceHeadPacket.body = StringUtil.compress(StringUtil.encode(data));

		jceHeadPacket.header.requestId = jceHeadPacket.body.length;
		jceHeadPacket.header.userId = userId;
		jceHeadPacket.header.command = command;
		jceHeadPacket.header.platform = 3;
		jceHeadPacket.header.encoding = 1;
		send(jceHeadPacket);
	}

	@Override
	public final void setBackupServers(String hostList[], String portList[])
	{
	}

	/**
	 * Every packet pushes the 3-minute timeout back, so it fires only after 3 minutes with no
	 * packet at all. After disconnect() it is not armed again.
	 */
	@Override
	public final boolean readPacket(DataInputStream datainputstream)
	{
		boolean flag = false;
		cancelTimeout();
		if (!closed) scheduleTimeout();
		
		PacketHeader jceHeadPacket	= new PacketHeader();
		try
		{
			// A header that cannot be read ends the call with false before any counter is touched.
			if (!jceHeadPacket.read(datainputstream)) return flag;
		
			// requestId carries the body length as sent, not an id.
			int num = jceHeadPacket.requestId;
			receiveCount++;
			if (num < 0)
			{
				throw new IOException("invalid body length: " + num);
			}
	        // Both the buffer and the chunk are capped at 8192 bytes; a 20000-byte body is read as
	        // 8192, 8192 and then 3616 bytes.
	        ByteArrayOutputStream received = new ByteArrayOutputStream(Math.min(num, 8192));
	        byte chunk[] = new byte[Math.min(num, 8192)];
	        int read = 0;
	        // the body may arrive in several pieces
	        while (read < num) 
	        {
	            int n = datainputstream.read(chunk, 0, Math.min(chunk.length, num - read));
	            if (n == -1)
	            {
	                // A stream that ends inside the body ends the connection; the cut body is
	                // not handed on.
	                return flag;
	            }
	            // A read of zero bytes adds nothing and the loop simply tries again.
	            if (n > 0) 
	            {
	                received.write(chunk, 0, n);
	                read += n;
	            }
	        }
	        byte body[] = received.toByteArray();
		
	        switch (jceHeadPacket.encoding) 
	        {
	        default:
	            break;
	        case 1:
	            // userId, which the sender fills with the original length, is given to decompress.
	            body = StringUtil.decompress(body, jceHeadPacket.userId);
	            break;
	        }
	        
	        switch (jceHeadPacket.platform) 
	        {
	        default:
	            break;
	
	        case 1:
	        case 3:
	            // This runs after decompression, the reverse of the encode-then-compress order
	            // used in sendPacket.
	            body = StringUtil.unpack(body);
	            break;
	        }
	        // This records the body length as received, before decompression.
	        lastLength = num;
	        // Exceptions thrown by the session's handler are caught below as well and turn into a
	        // false return.
	        listener.onReceive(jceHeadPacket.command, body);
		}
		catch(IOException ioexception)
		{
			System.out.println("交易解析IO错误："+ioexception.toString());
			return flag;
		}
		catch(Exception exception)
		{
			System.out.println("交易解析其他错误："+exception.toString());
			return flag;
		}
		// If disconnect ran during onReceive, the packet was still delivered but the caller gets
		// false.
		if(!closed)
		{
			flag = true;
		}
		return flag;
	}

	@Override
	public final void onDisconnected()
	{
	}

	/**
	 * Replaces the server list with a single host and port and restarts from index 0.
	 */
	public final void setServers(String s, String s1)
	{
		serverIndex = 0;
		hosts = (new String[] {
			s
		});
		ports = (new String[] {
			s1
		});
	}

	@Override
	public final void onConnectFailed()
	{
		cancelTimeout();
		System.out.println("所有交易服务器都没连上处理：");


		UiMessage.post(87);
		AppConfig.sessionValid = false;
		cancelHeartbeat();
		disconnect();
		UiMessage.post("\u7531\u4E8E\u7F51\u7EDC\u539F\u56E0\uFF0C\u4EA4\u6613\u670D\u52A1\u5668\u8FDE\u63A5\u4E0D\u4E0A\uFF0C\u8BF7\u8BBE\u7F6E\u7F51\u7EDC\u3002", 34837);
		if(!listener.offlineNotified)
		{
			listener.offlineNotified = true;
			UiMessage.post(34848);
		}
	}

	@Override
	public final String[] getBackupHosts()
	{
		return null;
	}

	@Override
	public final void onIdle()
	{
	}

	@Override
	public final void disconnect()
	{
		closed = true;
		cancelHeartbeat();
		cancelTimeout();
		if(connection != null)
		{
			connection.close();
			connection.destroy();
			connection = null;
		}
	}

	/**
	 * Reuses the account and password from the last login; the flags mark this connect as forced.
	 */
	public final void reconnect()
	{
		UiMessage.post(86);
		forced = true;
		reconnecting = true;
		connectThread = new Thread(this);
		
		connectThread.start();
	}

	public final void cancelHeartbeat()
	{
		if(heartbeatTimer != null)
		{
			heartbeatTimer.cancel();
			heartbeatTimer = null;
			heartbeatTask = null;
		}
	}

	@Override
	public final void run()
	{
		AppConfig.connectMode = 2;
		scheduleTimeout();
		connect(hosts, ports, serverIndex, false, false, 3);
		listener.login(account, password);
	}
}
