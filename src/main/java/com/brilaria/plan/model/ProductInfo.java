/*
 * Carries one server entry as public strings that default to empty, so fields the reply leaves out
 * read as "" rather than null.
 */
package com.brilaria.plan.model;

/**
 * One server of the auth reply's server list (PacketCodec "Server=" line): tag (QT quote,
 * TD trade), name, ip, port, kind (line type 1/2/3), load as totalAmount (used) of shares
 * (capacity), the market and code it serves (codeAlt when offline), value, key and a message.
 */
public final class ProductInfo {
	public String tag = "";
	public String name = "";
	public String ip = "";
	public String port = "";
	public String kind = "";
	/**
	 * Both load figures stay as text; callers parse them when needed.
	 */
	public String totalAmount = "";
	public String shares = "";
	public String market = "";
	public String code = "";
	public String codeAlt = "";
	public String value = "";
	public String key = "";
	public String message = "";
}
