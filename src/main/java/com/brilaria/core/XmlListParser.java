/*
 * Walks the whole document once with Android's pull parser. Every start tag that has a tc
 * attribute becomes an Info, whatever the element's name or depth; other elements are ignored.
 * Missing attributes come through as null. entries is only appended to, so parsing twice keeps the
 * first document's entries.
 */
package com.brilaria.core;

import android.util.Xml;

import com.brilaria.core.config.Info;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * Reads a saved watch list in XML: one element per contract whose attributes, as the watch-list
 * records are written (cd key code, mk market, nm name, tc trade code, dc decimals, ti trade
 * index, tt trade type), become an Info in entries (title, summary, url, icon, author, date,
 * category).
 */
public final class XmlListParser {
	public ArrayList entries = new ArrayList();

	public XmlListParser() {
	}

	public final void parse(byte[] data) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(data), "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getAttributeValue(null, "tc") != null) {
					Info info = new Info();
					info.setTitle(parser.getAttributeValue(null, "cd"));
					info.setSummary(parser.getAttributeValue(null, "mk"));
					info.setUrl(parser.getAttributeValue(null, "nm"));
					info.setIcon(parser.getAttributeValue(null, "tc"));
					info.setAuthor(parser.getAttributeValue(null, "dc"));
					info.setDate(parser.getAttributeValue(null, "ti"));
					info.setCategory(parser.getAttributeValue(null, "tt"));
					entries.add(info);
				}
			}
		} catch (Exception e) {
			// An error stops the walk, but the entries read before it stay in the list.
			e.printStackTrace();
		}
	}
}
