/*
 * Builds outgoing key/value text in a StringBuilder that starts with the kind line, and parses
 * incoming text into public fields, lists of options, items and servers, and a ConfigTable.
 * setPayload splits the text on newlines, splits each value on commas and dispatches by key. Group
 * and Member lines form a nested structure in which each Member joins the most recent Group. One
 * instance serves both directions, but the built text and the parsed fields are independent of
 * each other.
 */
package com.brilaria.plan.model;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import com.brilaria.core.config.ConfigTable;
import com.brilaria.core.config.FunctionEntry;
import com.brilaria.core.config.Group;
import com.brilaria.core.config.Option;
import com.brilaria.core.config.TripleString;

/**
 * Key/value text of the auth server and of the info messages (600-605): UTF-8, one
 * "Key=Value" line per item, each ended by '\n' (layout: stubs' StubServers.java). A built text
 * starts with the line "Kind=<kind>". A parsed text keeps every line in order (options,
 * entries) and fills the fields of the keys it knows.
 */
public final class PacketCodec {
	private final StringBuilder out = new StringBuilder();
	private String[] lines = new String[0];
	private String text;

	/**
	 * LinkedHashMap keeps the first insertion order, so a repeated key keeps its first position
	 * but takes the last value.
	 */
	public LinkedHashMap entries = new LinkedHashMap();
	public Option[] options = new Option[0];
	public String title;
	public String content;
	public String time;
	public int infoId;
	public String infoType;
	public String action;
	public String key;
	public int counter;
	public GroupEntry[] items = new GroupEntry[0];
	public ProductInfo[] servers = new ProductInfo[0];
	public ConfigTable config = new ConfigTable();
	public byte[] extraData;
	public String fileName;
	public Notice info;

	/** Product notice of the auth reply. */
	public static final class Notice {
		public String title;
		public String subtitle;
	}

	public PacketCodec(int kind) {
		// Every built text begins with this line, so toBytes never returns an empty array.
		put("Kind", String.valueOf(kind));
	}

	public final void put(String k, String v) {
		// Keys must not contain '=' and values must not contain '\n', because nothing is escaped
		// and setPayload splits on both.
		out.append(k).append('=').append(v).append('\n');
	}

	public final byte[] toBytes() {
		return out.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** The first len bytes of data. */
	public static byte[] encode(byte[] data, int len) {
		// Arrays.copyOf pads with zeros when len exceeds data.length, e.g. 3 bytes with len 5 gain
		// two trailing zeros.
		return Arrays.copyOf(data, len);
	}

	/**
	 * Parsed state accumulates across calls: entries is never cleared and the scalar fields keep
	 * earlier values unless a new line sets them, while the arrays are replaced at the end.
	 */
	public final void setPayload(byte[] data) {
		// lines keeps every piece, including those without '=', so getLines returns the unfiltered
		// text; split drops trailing empty strings.
		lines = new String(data, StandardCharsets.UTF_8).split("\n");
		ArrayList<Option> optionList = new ArrayList<Option>();
		ArrayList<GroupEntry> itemList = new ArrayList<GroupEntry>();
		ArrayList<ProductInfo> serverList = new ArrayList<ProductInfo>();
		ArrayList<Group> groupList = new ArrayList<Group>();
		ArrayList<TripleString> memberList = new ArrayList<TripleString>();
		ArrayList<FunctionEntry> functionList = new ArrayList<FunctionEntry>();
		for (int i = 0; i < lines.length; i++) {
			int eq = lines[i].indexOf('=');
			// Such lines stay in lines but produce no option and no entry.
			if (eq < 0) {
				continue;
			}
			// Splits at the first '=' only, so "Key=a=b" gives the key "Key" and the value "a=b".
			String k = lines[i].substring(0, eq);
			String v = lines[i].substring(eq + 1);
			Option option = new Option();
			option.key = k;
			option.value = v;
			optionList.add(option);
			entries.put(k, v);
			// at most 13 fields: the last one (a server's message) may hold commas
			String[] f = v.split(",", 13);
			if (k.equals("Title")) {
				title = v;
				// Title fills both title and the notice; the notice is created by the first Title
				// or Subtitle line.
				notice().title = v;
			} else if (k.equals("Subtitle")) {
				notice().subtitle = v;
			} else if (k.equals("Content")) {
				content = v;
			} else if (k.equals("Time")) {
				time = v;
			} else if (k.equals("InfoID")) {
				// parseInt throws NumberFormatException on non-numeric text, which ends the parse
				// before the arrays are replaced.
				infoId = Integer.parseInt(v);
			} else if (k.equals("InfoType")) {
				infoType = v;
			} else if (k.equals("Action")) {
				action = v;
			} else if (k.equals("Key")) {
				key = v;
			} else if (k.equals("Counter")) {
				counter = Integer.parseInt(v);
			} else if (k.equals("Text")) {
				text = v;
			} else if (k.equals("File")) {
				fileName = v;
			} else if (k.equals("Extra")) {
				// '|' in the value stands for a newline, e.g. "a|b" becomes the UTF-8 bytes of
				// "a\nb".
				extraData = v.replace('|', '\n').getBytes(StandardCharsets.UTF_8);
			} else if (k.equals("Item")) {
				GroupEntry item = new GroupEntry();
				item.id = f[0];
				item.infoId = f[1];
				item.title = f[2];
				item.time = f[3];
				itemList.add(item);
			} else if (k.equals("Server")) {
				// tag,name,ip,port,kind,totalAmount,shares,market,code,codeAlt,value,key,message
				ProductInfo server = new ProductInfo();
				server.tag = f[0];
				server.name = f[1];
				server.ip = f[2];
				server.port = f[3];
				server.kind = f[4];
				server.totalAmount = f[5];
				server.shares = f[6];
				server.market = f[7];
				server.code = f[8];
				server.codeAlt = f[9];
				server.value = f[10];
				server.key = f[11];
				server.message = f[12];
				serverList.add(server);
			} else if (k.equals("Group")) {
				// A new Group first hands the pending members to the previous group, so members
				// listed before any Group line are discarded.
				closeGroup(groupList, memberList);
				Group group = new Group();
				group.name = f[0];
				group.label = f[1];
				groupList.add(group);
			} else if (k.equals("Member")) {
				TripleString member = new TripleString();
				member.alpha = f[0];
				member.beta = f[1];
				member.gamma = f[2];
				memberList.add(member);
			} else if (k.equals("Function")) {
				FunctionEntry function = new FunctionEntry();
				function.functionId = f[0];
				function.functionValue = f[1];
				functionList.add(function);
			}
		}
		// Closes the last group after the loop; without this call the final group would get no
		// members.
		closeGroup(groupList, memberList);
		options = optionList.toArray(new Option[0]);
		items = itemList.toArray(new GroupEntry[0]);
		servers = serverList.toArray(new ProductInfo[0]);
		// Only these two config fields are set here.
		config.groups = groupList.toArray(new Group[0]);
		config.functionIds = functionList.toArray(new FunctionEntry[0]);
	}

	/** The text of a "Text=" line, or null. */
	public final String getText() {
		return text;
	}

	/**
	 * Returns the internal array, not a copy, so changes to it show in later calls.
	 */
	public final String[] getLines() {
		return lines;
	}

	/**
	 * Lazy creation keeps info null for texts with no Title or Subtitle line.
	 */
	private Notice notice() {
		if (info == null) {
			info = new Notice();
		}
		return info;
	}

	/** Gives the members read so far to the last group. */
	private static void closeGroup(ArrayList<Group> groups, ArrayList<TripleString> members) {
		if (groups.size() > 0) {
			// Example: Group A, Member x, Member y, Group B, Member z gives A the members x and y,
			// and at the end gives B the member z.
			groups.get(groups.size() - 1).members = members.toArray(new TripleString[0]);
		}
		members.clear();
	}
}
