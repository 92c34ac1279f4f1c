/*
 * Holds one server's type, name, address and port as strings behind getters and setters; each
 * starts as "", so an entry that was never set reads empty rather than null.
 */
package com.common;

/**
 * One <server> element of raw/ipport.xml or raw/stud.xml.
 */
public final class ServerEntry {
	private String type = "";
	private String name = "";
	private String address = "";
	private String port = "";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}
}
