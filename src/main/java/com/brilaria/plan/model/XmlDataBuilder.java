/*
 * Plays two separate roles. For output, the constructor opens an XML prologue with XMLDATA and
 * ROOT elements, callers append Sym and T elements through the begin, attribute and closing
 * methods, and toBytes closes ROOT and XMLDATA and encodes the result as UTF-8. For input, parse
 * walks a pull parser over UTF-8 bytes. parseElement and the end-tag handling share state: each
 * Sym start tag sets currentSymbol and symbolId, each T start tag adds a SymbolType to tradeList,
 * and the Sym end tag moves that list into the current PlanAdjuster and appends it to symbolList.
 */
package com.brilaria.plan.model;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

/**
 * XML文档解析
 */
public final class XmlDataBuilder {

	private StringBuffer xmlBuffer = null;
	private int state = 0;
	/**
	 * Grows across parse calls and is never cleared here, so parsing two documents with one
	 * builder appends both sets of symbols.
	 */
	public ArrayList symbolList = new ArrayList();
	/**
	 * Holds the SymbolTypes of the Sym element currently open and is cleared at each Sym end tag.
	 */
	private ArrayList tradeList = new ArrayList();
	/**
	 * Collects one T element's pairs before they become tradePairs. It is cleared after each T
	 * that yields at least one pair.
	 */
	private ArrayList pairBuffer = new ArrayList();

	private static final int STATE_INIT = 0;
	/**
	 * Keeps its value across Sym elements, so a Sym without an ID attribute takes the previous
	 * symbol's ID.
	 */
	private String symbolId = "";
	private TradePair[] tradePairs;
	private PlanAdjuster currentSymbol = null;

	public XmlDataBuilder() {
		state = STATE_INIT;

		// state was just set to STATE_INIT, so the buffer always starts with the prologue and the
		// opening XMLDATA and ROOT tags.
		if (state == STATE_INIT) {
			xmlBuffer = null;
			xmlBuffer = new StringBuffer();
			xmlBuffer.append("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>");
			xmlBuffer.append("<XMLDATA  version='1.0'>");
			xmlBuffer.append("<ROOT>");
		}
	}

	// 解析交易XML信息
	private void parseElement(XmlPullParser parser) {
		// A Sym start tag replaces currentSymbol, and the matching end tag in parse fills it in
		// and stores it.
		if (parser.getName().equals("Sym")) {
			this.currentSymbol = new PlanAdjuster();
			int count = parser.getAttributeCount();

			for (int i = 0; i < count; i++) {
				String name = parser.getAttributeName(i);
				if (name.equals("ID")) {
					this.symbolId = parser.getAttributeValue(i);
				}
			}
		}

		// Each T element becomes one SymbolType. An attribute that is absent stays an empty
		// string, which then fails to parse as a number.
		if (parser.getName().equals("T")) {
			String strType = "";
			String strOpen = "";
			String strClose = "";
			String strTrade = "";
			SymbolType symType = new SymbolType();
			int count = parser.getAttributeCount();
			for (int i = 0; i < count; i++) {
				String name = parser.getAttributeName(i);
				if (name.equals("Type")) {
					strType = parser.getAttributeValue(i);
					if (strType == null) {
						strType = "0";
					}
				}
				if (name.equals("Open")) {
					strOpen = parser.getAttributeValue(i);

					if (strOpen == null) {
						strOpen = "0";
					}
				}
				if (name.equals("Close")) {
					strClose = parser.getAttributeValue(i);
					if (strClose == null) {
						strClose = "0";
					}
				}
				if (name.equals("Trade")) {
					strTrade = parser.getAttributeValue(i);
					if (strTrade == null) {
						strClose = "";
					}
				}
			}

			// Without a Trade attribute, the T element is skipped and nothing is added to
			// tradeList.
			if (strTrade == null || "".equals(strTrade)) {
				return;
			}

			String[] pairsString = strTrade.split(",");
			if (pairsString != null) {
				// Values are taken in pairs. For example, Trade='10,20,30,40,50' gives pairSize 2
				// with pairs (10,20) and (30,40), and the trailing 50 is ignored. A non-numeric
				// value throws NumberFormatException out of this method and ends the parse loop.
				int pairSize = pairsString.length / 2;
				for (int i = 0; i < pairSize; i++) {
					TradePair pair = new TradePair();
					if (pairsString[i * 2] != null)
						pair.start = Short.parseShort(pairsString[i * 2]);

					if (pairsString[i * 2 + 1] != null)
						pair.end = Short.parseShort(pairsString[i * 2 + 1]);
					pairBuffer.add(pair);
				}

				// A Trade value with fewer than two items yields no pair, so this T element is not
				// added.
				if (pairBuffer.size() > 0) {
					tradePairs = (TradePair[]) pairBuffer.toArray(new TradePair[pairBuffer
							.size()]);
					// Failures here are swallowed. close, type and open are parsed in that order,
					// so an unparsable value leaves that field and every field set after it unset,
					// and the SymbolType is still added.
					try {
						symType.close = Short.parseShort(strClose);
						symType.type = Byte.parseByte(strType);
						symType.open = Short.parseShort(strOpen);
						// The byte cast means more than 127 pairs wraps to a negative count; for
						// example, 128 becomes -128.
						symType.count = (byte) tradePairs.length;
						symType.pairs = tradePairs;
					} catch (Exception e) {
					}
					tradeList.add(symType);
					pairBuffer.clear();
				}
			}
		}

	}

	public final void beginSym() {
		xmlBuffer.append("<Sym");
	}

	/**
	 * The value is trimmed and escaped so quotes cannot end the single-quoted attribute: a'b
	 * becomes a&apos;b.
	 */
	public final void appendAttribute(String key, String value) {
		// A null value throws NullPointerException from trim, and the key is inserted without
		// escaping.
		xmlBuffer.append(" " + key + "='" + escapeXml(value.trim()) + "'");
	}

	// 转义属性值中的XML特殊字符
	private static String escapeXml(String value) {
		// Each of the five XML special characters becomes its entity and every other char is
		// copied, so a<b&c becomes a&lt;b&amp;c.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			switch (ch) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	public final void parse(byte[] data) {
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(data);
			XmlPullParser parser = Xml.newPullParser();
			boolean running = true;
			parser.setInput(is, "UTF-8");
			while (running) {
				// The event codes are XmlPullParser's: 1 is END_DOCUMENT, 2 is START_TAG and 3 is
				// END_TAG. Text and other events are ignored.
				switch (parser.next()) {
				case 1:
					// The end of the document ends parsing, also when it has no closing ROOT tag.
					running = false;
					break;
				case 2:
					this.parseElement(parser);
					break;
				case 3:
					// Reaching the ROOT end tag stops parsing even if more content follows it.
					if (parser.getName().equals("ROOT")) {
						running = false;
					}

					if (parser.getName().equals("Sym")) {
						// A non-numeric ID throws NumberFormatException, which the outer catch
						// turns into the end of the whole parse.
						if (this.symbolId != null)
							currentSymbol.id = Integer.parseInt(this.symbolId);
						currentSymbol.types = (SymbolType[]) tradeList
								.toArray(new SymbolType[tradeList.size()]);
						// The byte cast wraps above 127 types, as the pair count does in
						// parseElement.
						currentSymbol.itemCount = (byte) currentSymbol.types.length;
						this.symbolList.add(currentSymbol);
						this.tradeList.clear();
					}
					break;
				}
			}
		} catch (Exception e) {
			// Any exception, including malformed XML, ends parsing and is printed. Symbols
			// completed before it stay in symbolList.
			e.printStackTrace();
		}

	}

	/**
	 * Starts a T element, to be followed by appendAttribute calls and selfClose.
	 */
	public final void beginTrade() {
		xmlBuffer.append("<T");
	}

	public final void endSym() {
		xmlBuffer.append("</Sym>");
	}

	/**
	 * Closes a start tag so that child elements can follow. For example, beginSym,
	 * appendAttribute("ID","7"), endOpenTag, beginTrade, selfClose, endSym gives <Sym
	 * ID='7'><T/></Sym>.
	 */
	public final void endOpenTag() {
		xmlBuffer.append(">");

	}

	public final void selfClose() {
		xmlBuffer.append("/>");
	}

	public final byte[] toBytes() {
		byte[] bytes = null;
		// The closing tags go into the buffer itself, so a second call adds them again. Call this
		// once, after the last element. The XML is also printed to standard output.
		xmlBuffer.append("</ROOT>");
		xmlBuffer.append("</XMLDATA>");
		String xml = xmlBuffer.toString();
		System.out.println(xml);
		try {
			// Every JVM supports UTF-8, so the catch is not reached and bytes is set.
			bytes = xml.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	public final String getXml() {
		// Returns the buffer as built so far, without the closing ROOT and XMLDATA tags unless
		// toBytes has run.
		return xmlBuffer.toString();
	}
}
