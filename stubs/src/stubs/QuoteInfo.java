// Stand-in server code for tests and the start command (not part of the app): the quote server's text services,
// from stubs/data/news.txt and the state it keeps: news and F10 (1001/1002), warning orders and alerts (550-553),
// info pushes (600 and their acks), message groups, lists and content
// (605/601/602) and the device binding (604). Layouts: the top of StubServers.java.
package stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class QuoteInfo {
	/** The info index of the top of the news tree (the client asks for it first). */
	static final int NEWS_ROOT = 50;
	/** Most warning orders a user may keep (551 beyond it: error 300, code 100). */
	static final int MAX_ORDERS = 20;

	static final class Order {
		int id, market, upper, lower, days, created, flags;
		String code;
	}

	static final class Alert {
		Order order;
		int time, flags;
		double price;
	}

	private final QuoteServer server;
	private final Map<Integer, String> columns = new LinkedHashMap<Integer, String>();
	/** news and messages rows of news.txt, as read. */
	private final List<String[]> news = new ArrayList<String[]>(), messages = new ArrayList<String[]>();
	private final Map<String, String> f10 = new HashMap<String, String>(), groups = new LinkedHashMap<String, String>();
	private final List<Order> orders = new ArrayList<Order>();
	private final List<Alert> alerts = new ArrayList<Alert>();
	/** A contract's own news column: its info index (from 1001 up) -> market id, code, trade code, name. */
	private final Map<Integer, String[]> own = new LinkedHashMap<Integer, String[]>();
	/** Per session: the own column of the contract the client named in its last 1002 (the next root shows it). */
	private final Map<Integer, Integer> named = new HashMap<Integer, Integer>();
	/** The newest connection: info pushes go there. */
	DataOutputStream out;
	private int nextOrder = 1, nextInfo = 5001;
	/** Test hooks: the bodies of the clients' 600 acks, in order; the device tokens bound by 604. */
	public final List<String> acks = new ArrayList<String>(), devices = new ArrayList<String>();

	QuoteInfo(QuoteServer server) throws IOException {
		this.server = server;
		for (String[] r : StubServers.read(new File(System.getProperty("stubs.data", "stubs/data"), "news.txt"))) {
			if (r[0].equals("column")) {
				columns.put(Integer.valueOf(r[1]), r[2]);
			} else if (r[0].equals("news")) {
				news.add(r);
			} else if (r[0].equals("f10")) {
				f10.put(r[1], r[2]);
			} else if (r[0].equals("group")) {
				groups.put(r[1], r[2]);
			} else if (r[0].equals("message")) {
				messages.add(r);
			}
		}
	}

	synchronized QuoteServer.Reply answer(int type, int session, int requestId, DataInputStream in) throws IOException {
		byte[] body = in.readAllBytes();
		String text = new String(body, StandardCharsets.UTF_8);
		QuoteServer.Reply r = new QuoteServer.Reply(type, requestId);
		switch (type) {
		case 1001:
			return news(r, session, table(text));
		case 1002: {
			Map<String, String> t = table(text);
			String[] k = { t.get("Market"), t.get("Code"), t.get("TradeCode"), t.get("Name") };
			int index = 0;
			for (Map.Entry<Integer, String[]> c : own.entrySet()) {
				index = c.getValue()[1].equals(k[1]) ? c.getKey() : index;
			}
			if (index == 0 && ownNews(k).size() > 0) {
				index = 1001 + own.size();
				own.put(index, k);
			}
			named.remove(session);
			if (index != 0) {
				named.put(session, index);
			}
			// the client reads InfoIndex from the table the requestId names: the only one, 0
			r.requestId = 0;
			write(r, new String[] { "InfoIndex", "Content", "Code" },
					new String[] { String.valueOf(index), index == 0 ? "" : k[3], k[1] });
			return r;
		}
		case 550:
			return list(r, new DataInputStream(new java.io.ByteArrayInputStream(body)).readShort());
		case 551:
			return add(r, requestId, new DataInputStream(new java.io.ByteArrayInputStream(body)));
		case 552: {
			DataInputStream d = new DataInputStream(new java.io.ByteArrayInputStream(body));
			d.readShort();
			for (int i = d.readShort(); i > 0; i--) {
				int id = d.readShort();
				orders.removeIf(o -> o.id == id);
			}
			return r;
		}
		case 553: {
			DataInputStream d = new DataInputStream(new java.io.ByteArrayInputStream(body));
			long id = d.readLong();
			d.skipBytes(2 + 16 + 2 + 4);
			float upper = d.readFloat(), lower = d.readFloat();
			d.skipBytes(8);
			int flags = d.readByte();
			for (Order o : orders) {
				if (o.id == id) {
					o.upper = Math.round(upper);
					o.lower = Math.round(lower);
					o.flags = flags;
				}
			}
			return r;
		}
		case 600:
			acks.add(text);
			return null;
		case 604:
			devices.add(codec(text).get("DeviceTK"));
			return r;
		case 605:
			for (Map.Entry<String, String> g : groups.entrySet()) {
				r.body.write((g.getKey() + "=" + g.getValue() + "\n").getBytes(StandardCharsets.UTF_8));
			}
			return r;
		case 601: {
			Map<String, String> q = codec(text);
			String key = q.get("InfoType");
			int after = Integer.parseInt(q.get("InfoID")), count = Integer.parseInt(q.get("Count")), total = 0;
			StringBuilder items2 = new StringBuilder();
			for (String[] m : messages) {
				if (m[1].equals(key)) {
					total++;
					if (Integer.parseInt(m[2]) > after && count-- > 0) {
						items2.append("Item=" + m[2] + "," + m[2] + "," + m[4] + "," + m[3] + "\n");
					}
				}
			}
			r.body.write(("Action=0\nKey=" + key + "\nCounter=" + total + "\n" + items2).getBytes(StandardCharsets.UTF_8));
			return r;
		}
		case 602: {
			String id = codec(text).get("InfoID");
			for (String[] m : messages) {
				if (m[2].equals(id)) {
					r.body.write(("InfoID=" + id + "\nTime=" + m[3] + "\nTitle=" + m[4] + "\nContent=" + m[5] + "\n")
							.getBytes(StandardCharsets.UTF_8));
				}
			}
			return r;
		}
		default:
			return null;
		}
	}

	/**
	 * Test hook: an info notice from the quote server (600) to the client that logged in last. Type "1" is a
	 * broadcast; any other type is the key of a message group, which keeps the notice. Returns its id.
	 */
	public int pushInfo(String title, String content, String type) throws IOException {
		QuoteServer.Reply r;
		int id;
		synchronized (this) {
			id = nextInfo++;
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			if (!type.equals("1")) {
				messages.add(new String[] { "message", type, String.valueOf(id), time, title, content });
			}
			r = new QuoteServer.Reply(600, 0);
			r.body.write(("InfoID=" + id + "\nInfoType=" + type + "\nTime=" + time + "\nTitle=" + title + "\nContent="
					+ content + "\n").getBytes(StandardCharsets.UTF_8));
		}
		QuoteServer.send(out, r, 0);
		return id;
	}

	/** Test hook: the warning orders the server keeps, as "code upper lower" lines. */
	public synchronized List<String> orders() {
		List<String> list = new ArrayList<String>();
		for (Order o : orders) {
			list.add(o.code + " " + o.upper + " " + o.lower);
		}
		return list;
	}

	/** The news tree: the root lists the columns, headed by the named contract's own column when the client named
	 * one (1002) just before; a column lists its news, newest first (a contract's column: the news for its market
	 * and for it); a news item gives its text. F10 asks with Market and Code. */
	private QuoteServer.Reply news(QuoteServer.Reply r, int session, Map<String, String> q) throws IOException {
		int index = Integer.parseInt(q.get("InfoIndex"));
		if (q.containsKey("Market")) {
			String text = f10.get(q.get("Market"));
			write(r, new String[] { "ChildDataType", "Content" },
					new String[] { "1", text != null ? text : f10.getOrDefault(q.get("Code"), "暂无资料") });
			return r;
		}
		int begin = Integer.parseInt(q.get("BeginPos")), count = Integer.parseInt(q.get("Count"));
		List<String[]> rows = new ArrayList<String[]>();
		if (index == NEWS_ROOT) {
			Integer mine = named.remove(session);
			if (mine != null) {
				rows.add(new String[] { String.valueOf(mine), "1", "0", "1", own.get(mine)[3], "" });
			}
			for (Map.Entry<Integer, String> c : columns.entrySet()) {
				rows.add(new String[] { String.valueOf(c.getKey()), "1", "0", "1", c.getValue(), "" });
			}
		} else if (columns.containsKey(index) || own.containsKey(index)) {
			List<String[]> list = own.containsKey(index) ? ownNews(own.get(index)) : new ArrayList<String[]>();
			for (String[] n : news) {
				if (n[2].equals(String.valueOf(index))) {
					list.add(n);
				}
			}
			for (int i = list.size() - 1; i >= 0; i--) {
				rows.add(new String[] { list.get(i)[1], "1", "0", "2", list.get(i)[5], list.get(i)[4] });
			}
		} else {
			for (String[] n : news) {
				if (n[1].equals(String.valueOf(index))) {
					rows.add(new String[] { n[1], "2", "0", "0", n[6], n[4] });
				}
			}
		}
		List<String[]> page = rows.subList(Math.min(begin, rows.size()), Math.min(rows.size(), begin + count));
		write(r, new String[] { "InfoIndex", "BeginPos", "TotalCount" },
				new String[] { String.valueOf(index), String.valueOf(begin), String.valueOf(rows.size()) });
		write(r, new String[] { "InfoIndex", "DataType", "InfoType", "ChildDataType", "Content", "UpdateTime" },
				page.toArray(new String[0][]));
		return r;
	}

	/** The news for a contract's market or for it (market id, code, trade code). */
	private List<String[]> ownNews(String[] k) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] n : news) {
			if (n[3].equals(k[0]) || n[3].equals(k[1]) || n[3].equals(k[2])) {
				list.add(n);
			}
		}
		return list;
	}

	/** 550: the warning orders (kind 1) or the alerts (kind 2); an order whose bound the price has crossed raises an
	 * alert the first time the alerts are asked for. */
	private QuoteServer.Reply list(QuoteServer.Reply r, int kind) throws IOException {
		int now = (int) (System.currentTimeMillis() / 1000);
		for (Order o : orders) {
			double price = server.market.price(o.code);
			int hit = (o.flags & 1) != 0 && price >= o.upper ? 1 : (o.flags & 2) != 0 && price <= o.lower ? 2 : 0;
			if (hit != 0 && alerts.stream().noneMatch(a -> a.order == o)) {
				Alert a = new Alert();
				a.order = o;
				a.time = now;
				a.flags = hit;
				a.price = price;
				alerts.add(a);
			}
		}
		int rows = kind == 1 ? orders.size() : alerts.size();
		r.body.writeShort(kind);
		r.body.writeInt(rows);
		r.body.write(new byte[12]);
		for (int i = 0; i < rows; i++) {
			Order o = kind == 1 ? orders.get(i) : alerts.get(i).order;
			Alert a = kind == 1 ? null : alerts.get(i);
			Market.Contract k = server.market.find(o.code);
			r.body.writeShort(0);
			r.body.writeShort(o.days);
			r.body.writeShort(o.market);
			// space-padded to 6: the client shows the code's first 6 characters
			r.body.write(fixed(String.format("%-6s", o.code), 16));
			r.body.writeFloat(o.market);
			r.body.writeFloat(o.id);
			r.body.writeFloat(0);
			r.body.writeFloat(a == null ? o.upper : 0);
			r.body.writeFloat(a == null ? o.lower : 0);
			r.body.writeFloat(0);
			r.body.writeShort(a == null ? o.flags : a.flags);
			r.body.write(new byte[4]);
			r.body.writeInt(o.created);
			r.body.writeInt(a == null ? 0 : a.time);
			r.body.writeByte(a == null ? 1 : 2);
			r.body.write(new byte[16]);
			r.body.write(fixed(k.name, 16));
			r.body.writeFloat((float) (a == null ? server.market.price(o.code) : a.price));
			r.body.writeFloat(0);
		}
		return r;
	}

	/** 551: byte flags | code[16] | int market | int upper | int lower | int days | 3 ints 0 | 2 shorts 0 | 16 bytes;
	 * answered with the stored order (short 1, then the 553 order layout). */
	private QuoteServer.Reply add(QuoteServer.Reply r, int requestId, DataInputStream d) throws IOException {
		if (orders.size() >= MAX_ORDERS) {
			return QuoteServer.error(551, requestId, 100, "too much warn");
		}
		Order o = new Order();
		o.flags = d.readByte();
		byte[] code = new byte[16];
		d.readFully(code);
		o.code = cut(code);
		if (server.market.find(o.code) == null) {
			return QuoteServer.error(551, requestId, 1, "没有这个合约：" + o.code);
		}
		o.market = d.readInt();
		o.upper = d.readInt();
		o.lower = d.readInt();
		o.days = d.readInt();
		o.id = nextOrder++;
		o.created = (int) (System.currentTimeMillis() / 1000);
		orders.add(o);
		r.body.writeShort(1);
		r.body.writeLong(o.id);
		r.body.writeShort(o.market);
		r.body.write(code);
		r.body.writeShort(0);
		r.body.writeFloat((float) server.market.price(o.code));
		r.body.writeFloat(o.upper);
		r.body.writeFloat(o.lower);
		r.body.writeInt(o.created);
		r.body.writeInt(o.created + o.days * 86400);
		r.body.writeByte(o.flags);
		r.body.writeByte(1);
		r.body.write(new byte[17]);
		return r;
	}

	/** A request's text table (colCount, 0, 0, names, one row of values) as name -> value. */
	static Map<String, String> table(String text) {
		String[] f = text.split("\u0001", -1);
		int n = Integer.parseInt(f[0]);
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < n; i++) {
			m.put(f[3 + i], f[3 + n + i]);
		}
		return m;
	}

	/** Appends one reply table: colCount, rowCount, 0, names, the rows. */
	static void write(QuoteServer.Reply r, String[] names, String[]... rows) throws IOException {
		StringBuilder b = new StringBuilder(names.length + "\u0001" + rows.length + "\u00010\u0001");
		for (String n : names) {
			b.append(n).append('\u0001');
		}
		for (String[] row : rows) {
			for (String v : row) {
				b.append(v).append('\u0001');
			}
		}
		r.body.write(b.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** PacketCodec text as key -> value. */
	static Map<String, String> codec(String text) {
		Map<String, String> m = new HashMap<String, String>();
		for (String line : text.split("\n")) {
			int eq = line.indexOf('=');
			if (eq > 0) {
				m.put(line.substring(0, eq), line.substring(eq + 1));
			}
		}
		return m;
	}

	static byte[] fixed(String s, int size) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[size];
		System.arraycopy(b, 0, out, 0, Math.min(size, b.length));
		return out;
	}

	static String cut(byte[] code) {
		int n = 0;
		while (n < code.length && code[n] != 0) {
			n++;
		}
		return new String(code, 0, n, StandardCharsets.UTF_8);
	}
}
