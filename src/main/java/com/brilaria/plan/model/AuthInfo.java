/*
 * Plain holder for the user's auth data, with one public field per key; int fields start at zero
 * and text fields start empty.
 */
package com.brilaria.plan.model;

/**
 * The user's data from the auth reply (one field per key, see TradeSession.processAuthData).
 */
public final class AuthInfo {
	public int authId;
	public int sessionType;
	public int userId;
	public int groupId;
	public String groupName = "";
	public int online;
	public int maxCount;
	public String description = "";
	public int orgId;
	public String orgName = "";
	public int protocol;
	public int subProtocol;
	public String protocolName = "";
	public String version = "";
	public String tradeTime = "";
	public String upgradeAddress = "";
	public String minVersion = "";
	public String tradeType = "";
	public String token = "";
	public String valueType = "";
	public String phone = "";
	public String serverVersion = "";
	public String serverType = "";
	public String serverTypeName = "";
	public String restartFlag = "";
	// sent with the quote login
	public String deviceId = "";
	public String deviceName = "";
	public String channel = "";
	public String terminalType = "";
	// expiry reminder
	public String remainDays;
	public String renewUrl;
	public String expireTip;
	public String expireDate;
}
