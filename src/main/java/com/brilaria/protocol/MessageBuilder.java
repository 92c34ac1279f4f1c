package com.brilaria.protocol;

import java.util.Hashtable;
import java.util.Vector;

public final class MessageBuilder {
	private static char separator = '\u0001';
	private static String separatorText = String.valueOf('\u0001');
	private static int initialCount = 0;
	private static int initialFlag = 0;
	private XmlRecord parser = new XmlRecord();
	private StringBuffer buffer = new StringBuffer();

	public static int getInt(Vector fields, int rowno) {
		int t = -1;
		if (fields != null) {
			String s = getElement(fields, rowno);
			try {
				t = Integer.parseInt(s);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return t;
	}

	public static int indexOf(Vector fields, String name) {
		int t = 0;
		if (fields != null) {
			for (int i = 0; i < fields.size(); i++) {
				if (name.equals((String) fields.elementAt(i))) {
					t = i;
					break;
				}
			}
		}
		return t;
	}

	public static String translateDirection(String s) {
		String directionText = "";
		if ("B".equals(s)) {
			directionText = "\u4e70\u5165";
		} else if ("S".equals(s)) {
			directionText = "\u5356\u51fa";
		} else if ("E".equals(s)) {
			directionText = "\u64a4\u4e70";
		} else if ("V".equals(s)) {
			directionText = "\u64a4\u5356";
		}
		return directionText;
	}

	public static String getElement(Vector fields, int rowno) {
		return fields != null ? (String) fields.elementAt(rowno) : null;
	}

	public static String translateOrderType(String code) {
		String text = "";
		if ("0".equals(code)) {
			text = "\u8ba2\u7acb";
		} else if ("1".equals(code)) {
			text = "\u8f6c\u8ba9";
		} else if ("2".equals(code)) {
			text = "\u5e73\u4eca";
		}
		return text;
	}

	public static String translateReportStatus(String code) {
		Hashtable t = new Hashtable();
		t.put("0", "\u672a\u62a5");							// 未报
		t.put("1", "\u5df2\u62a5");							// 已报
		t.put("2", "\u672a\u77e5");							// 未知
		t.put("3", "\u90e8\u6210");							// 部成
		t.put("4", "\u90e8\u64a4");							// 部撤
		t.put("5", "\u5df2\u64a4");							// 已撤
		t.put("6", "\u90e8\u6210\u90e8\u64a4");				// 部成部撤
		t.put("7", "\u5df2\u6210");							// 已成
		t.put("8", "\u5df2\u5e9f");							// 已废
		String result = "";
		if (code != null) {
			Object o = t.get(code);
			if (o != null) {
				result = o.toString();
			}
		}
		return result;
	}

	public static String translatePosition(String code) {
		String text = "\u672a\u6307\u5b9a";
		code = code.trim();
		if ("0".equals(code)) {
			text = "\u672a\u6307\u5b9a";					// 未指定
		} else if ("1".equals(code)) {
			text = "\u5e73\u4eca\u4ed3";					// 平今仓
		} else if ("2".equals(code)) {
			text = "\u5e73\u5386\u53f2\u4ed3";				// 平历史仓
		}
		return text;
	}

	public final String getXmlData() {
		System.out.println("m_strXMLData--" + this.buffer.toString());
		return this.buffer.toString();
	}

	public final void build(String[] ss) {
		int count = ss.length;
		this.buffer = null;
		this.buffer = new StringBuffer();
		this.buffer.append(String.valueOf(count));
		this.buffer.append(separatorText);
		this.buffer.append("1");
		this.buffer.append(separatorText);
		for (int i = 0; i < count; i++) {
			this.buffer.append(ss[i]);
			this.buffer.append(separatorText);
		}
	}

	public final boolean append(String s) {
		this.buffer.append(s);
		this.buffer.append(separatorText);
		return true;
	}
	
}
