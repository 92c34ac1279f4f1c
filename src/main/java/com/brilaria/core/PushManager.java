/*
 * Runs the push client: it owns a ProxyConnection and a PushClient, frames JSON bodies into
 * Envelopes and routes each reply by header type in handleResponse. A proxy reply supplies the
 * real server's address and triggers server.connect, and a login reply starts the heartbeat. Each
 * new push message is broadcast, acknowledged and recorded so it is never handled twice. The
 * heartbeat timer is stopped around every send and restarted only after a successful one.
 */
package com.brilaria.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.common.AppConfig;
import com.common.StringUtil;
import com.base.PushRequest;
import com.brilaria.plan.model.Envelope;
import com.brilaria.plan.model.InfoRecord;
import com.brilaria.plan.model.MessageHeader;
import com.brilaria.db.SaveIdDatabase;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushManager {

	private JSONObject pushInfo;
	private InfoRecord pushMessage;
	public PushClient server = null;
	private static PushManager pushManager = null;
	private Context context;

	private ProxyConnection proxy = null;

	private Timer heartbeatTimer;
	private RefreshTask3 heartbeatTask;

	public boolean loggedIn = false;

	public PushManager(final Context context) {
		this.context = context;
		// The static field always points at the most recently constructed manager.
		pushManager = this;

		if (proxy == null) {
			proxy = new ProxyConnection(this);
		}
		if (this.server == null) {
			this.server = new PushClient(this);
		}
	}

	// 发送心跳包
	static boolean sendHeartbeat(final PushManager manager) {
		System.out.println("====心跳包发送！！！====");
		manager.sendCount++;
		Envelope heartbeat = new Envelope();
		heartbeat.header = new MessageHeader();
		heartbeat.header.type = 7;
		heartbeat.body = buildHeartbeat();
		// The header length counts the body plus 32 more bytes, and push acknowledgements below
		// use the same rule.
		heartbeat.header.length = heartbeat.body.length + 32;
		return manager.send(heartbeat);
	}

	private static byte[] buildPushAck(final int id) {
		byte[] buffer = null;
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("imei", AppConfig.imei);
			jObject.put("id", String.valueOf(id));

			// The JSON is normalized before encoding, and a JSONException leaves the returned
			// buffer null.
			buffer = StringUtil.encode(StringUtil.normalize(jObject).toString());
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return buffer;
	}

	static byte[] buildHeartbeat() {
		byte[] buffer = null;
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("imei", AppConfig.imei);
			jObject.put("user_name", AppConfig.imei);

			buffer = StringUtil.encode(StringUtil.normalize(jObject).toString());
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return buffer;
	}

	private void startHeartbeat() {
		synchronized(this) {
			if (heartbeatTimer != null) {
				heartbeatTimer.cancel();
				heartbeatTimer = null;
				heartbeatTask = null;
			}
			heartbeatTimer = new Timer();
			heartbeatTask = new RefreshTask3(this);
			// The first beat comes after pushRate seconds and then repeats at that period; for
			// example, pushRate 30 gives 30000 ms for both. Both timer methods lock this object,
			// so they never interleave.
			heartbeatTimer.schedule(heartbeatTask, AppConfig.pushRate * 1000, AppConfig.pushRate * 1000);
		}
	}

	public final void stopHeartbeat() {
		synchronized(this) {
			if (heartbeatTimer != null) {
				heartbeatTimer.cancel();
				heartbeatTimer = null;
				heartbeatTask = null;
			}
		}
	}

	int sendCount = 0;

	private boolean send(final PushRequest rq) {
		System.out.println("====send====");
		if(server==null){
			stopHeartbeat();
			return false;
		}
		// With no live connection nothing is written: a reconnect is requested and false is
		// returned.
		if (server.connection == null) { // all no connect
			System.out.println("====allNoConnection====");
			server.reconnect();
		} else {
			// Stopping here and restarting only on success puts the next heartbeat a full period
			// after the last good send, and a failed send leaves the heartbeat off.
			stopHeartbeat();
			// A null request also ends with the heartbeat stopped and false returned.
			if (rq != null) {
				ByteArrayOutputStream baos = null;
				DataOutputStream dos = null;
				try {
					baos = new ByteArrayOutputStream();
					dos = new DataOutputStream(baos);
					rq.writeTo(dos);
					if (!server.send(baos.toByteArray())) {
						System.out.println("====请求发送失败！！！====");
						return false;
					}
					startHeartbeat();
					return true;
				} catch (final Exception exc) {
					exc.printStackTrace();
					return false;
				} finally {
					try {
						if (baos != null) {
							baos.close();
						}
						if (dos != null) {
							dos.close();
						}
					} catch (final Exception exc2) {
						exc2.printStackTrace();
					}
				}
			}
		}
		return false;
	}

	private int pushId = -1;
	private ArrayList sentIds = new ArrayList();

	// 处理接受数据
	public final void handleResponse(byte[] response, final MessageHeader header) {
		// Type 4 is the login reply. loggedIn is set even for an empty body, but the heartbeat
		// starts only for a non-empty one.
		if (header.type == 4) {
			System.out.println("====pushServer登录返回====");
			if(response!=null&&response.length!=0){
				startHeartbeat();
			}
			loggedIn = true;
		} else if (header.type == 5) { // 推送消息
			System.out.println("====pushServer消息推送====");
			if(response!=null&&response.length!=0){
				final String body = StringUtil.decode(response);
				System.out.println("PushServer消息推送："+body);
				// A missing key, a non-string value or a non-numeric info_id lands in the catch
				// and drops the message without an acknowledgement.
				try {
					pushInfo = new JSONObject(body);
					pushMessage = new InfoRecord(2, Integer.parseInt((String) (pushInfo.get("info_id"))), (String) (pushInfo.get("title")), (String) (pushInfo.get("content")), (String) (pushInfo.get("create_time")), (String) (pushInfo.get("info_type")));

				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				Log.e("PushServer消息推送：", "两个就说明ID不存在，一个就说明存在" + pushMessage.infoId);
				// Ids already in SaveIdDatabase are skipped entirely, so a repeated push is
				// neither broadcast nor acknowledged again.
				if (!(SaveIdDatabase.getInstance(context).containsId(String.valueOf(pushMessage.infoId)))) {
					Log.e("PushServer消息推送：", "广播" + pushMessage.infoId);
					// Receivers must register for the package name followed by
					// ".action.PUSHMESSAGE.SHOW".
					final Intent intent = new Intent(context.getPackageName() + ".action.PUSHMESSAGE.SHOW");

					/** 将pack包中的内容转换成bundle */
					final Bundle buddle = new Bundle();
					pushId = pushMessage.infoId;
					buddle.putInt("id", pushId);
					buddle.putString("sender", "");
					buddle.putString("create_time", pushMessage.createTime);
					buddle.putString("content", pushMessage.infoContent);
					buddle.putString("info_id", "" + pushMessage.infoId);
					buddle.putString("info_type", pushMessage.typeName);
					buddle.putString("info_title", pushMessage.infoTitle);
					intent.putExtras(buddle);
					context.sendBroadcast(intent);
					Log.e("PushServer消息推送：", "广播");
					final int pushID = pushMessage.infoId;
					System.out.println("推送消息确认：");
					Envelope goodEnvelope = new Envelope();
					MessageHeader header2 = new MessageHeader();
					// Type 6 acknowledges the broadcast id to the server.
					header2.type = 6;
					goodEnvelope.header = header2;
					goodEnvelope.body = buildPushAck(pushID);
					goodEnvelope.header.length = 32 + goodEnvelope.body.length;
					send(goodEnvelope);
					sentIds.add(pushId);

					// Storing the id only after broadcasting and acknowledging is what lets the
					// duplicate check above skip it next time.
					SaveIdDatabase.getInstance(context).insertId(pushMessage.infoId);
				}
			}
		} else if (header.type == 8) {
			System.out.println("====pushServer心跳包确认====");
		} else {
			// Any other type is taken as the proxy reply carrying the ip and port of the server to
			// use.
			System.out.println("====proxy返回====");
			if (response!=null&&response.length!=0) {
				final String body = StringUtil.decode(response);
				System.out.println("====proxy-login-response===="+body);
				// If parsing fails, the previous AppConfig address stays, but server.connect still
				// runs for any non-empty body.
				try {
					JSONObject jObject = new JSONObject(body);
					AppConfig.serverIp=(String) jObject.get("ip");
					AppConfig.serverPort=(String) jObject.get("port");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 连接实际接入的服务器
				server.connect();
			}
		}
	}
}
