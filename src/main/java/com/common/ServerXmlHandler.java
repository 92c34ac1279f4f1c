/*
 * Collects server entries during a SAX parse into the list passed in, which the caller owns and
 * reads after parsing.
 */
package com.common;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.List;

/**
 * Adds a ServerEntry to the list for each element {@code <server type="" name="" address="" port=""/>}.
 * A missing attribute reads as "".
 */
public final class ServerXmlHandler extends DefaultHandler {
	private final List list;

	public ServerXmlHandler(List list) {
		this.list = list;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// A parser that is not namespace-aware may pass an empty localName, so qName is used then.
		String tag = localName.length() > 0 ? localName : qName;
		// The match is case-sensitive; other elements are ignored.
		if (tag.equals("server")) {
			ServerEntry entry = new ServerEntry();
			entry.setType(value(attributes, "type"));
			entry.setName(value(attributes, "name"));
			entry.setAddress(value(attributes, "address"));
			entry.setPort(value(attributes, "port"));
			list.add(entry);
		}
	}

	private static String value(Attributes attributes, String name) {
		String v = attributes.getValue(name);
		return v == null ? "" : v;
	}
}
