// Stand-in server code for tests and the start command (not part of the app): what the quote server answers to the
// market screens (quote lists, code search, minute trend, K-line, tick detail, market lists, the watch list), all
// read from the walk of Market.java, and the pushes that keep an open page fresh. One per connection; the layouts
// are written at the top of StubServers.java.
package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.InflaterInputStream;

public final class QuoteMarket {

	/** What the client last asked for on this connection, which tells how it reads a push. */
	static final int NONE = 0, LIST = 1, TREND = 2, KLINE = 3, TICKS = 4;

	/** Watch lists uploaded (400), by user; each is also written to a file that the auth reply names (File=). */
	static final Map<String, File> watchFiles = new ConcurrentHashMap<String, File>();
	private static final Map<String, Integer> watchCounts = new ConcurrentHashMap<String, Integer>();
	private static final List<QuoteMarket> live = new CopyOnWriteArrayList<QuoteMarket>();
	private static ScheduledExecutorService pusher;

	private final QuoteServer server;
	private final Market market;
	private final DataOutputStream out;
	private int session;
	private String user = "";
	private int page = NONE;
	/** Rows of the last list the client asked for (52/53). */
	private int listTotal;
	/** The contracts pushed each walk step: the rows of the page just sent, or those of the last 202 poll; its mode. */
	private List<Market.Contract> polled = new ArrayList<Market.Contract>();
	private int pollMode;
	/** Ticks already sent to the tick page, by time. */
	private int tickSent;

	QuoteMarket(QuoteServer server, DataOutputStream out) {
		this.server = server;
		this.market = server.market;
		this.out = out;
		synchronized (QuoteMarket.class) {
			if (pusher == null) {
				pusher = Executors.newSingleThreadScheduledExecutor(r -> {
					Thread t = new Thread(r, "stubs-push");
					t.setDaemon(true);
					return t;
				});
				long ms = Long.getLong("stubs.walkMs", 1000L);
				pusher.scheduleAtFixedRate(QuoteMarket::pushAll, ms, ms, TimeUnit.MILLISECONDS);
			}
		}
		live.add(this);
	}

	/** Forgets every uploaded watch list (tests start from none). */
	public static void clearWatchLists() {
		watchFiles.clear();
		watchCounts.clear();
	}

	/** Answers the requests of the market screens; QuoteServer answers the rest. */
	void answer(int type, int session, int requestId, byte[] body) throws IOException {
		this.session = session;
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
		QuoteServer.Reply r = null;
		synchronized (this) {
			switch (type) {
			case 2:
				byte[] name = new byte[16];
				in.readFully(name);
				user = new String(name, StandardCharsets.UTF_8).trim();
				break;
			case 52:
				r = listPage(requestId, in);
				break;
			case 53:
				r = rank(requestId, in);
				break;
			case 51:
				r = records(requestId, in, body.length / 18);
				break;
			case 54:
				r = search(54, requestId, key(in, 16));
				break;
			case 58:
				in.readShort();
				r = search(58, requestId, key(in, 48));
				break;
			case 154:
				r = codeRows(requestId, in, body.length / 18);
				break;
			case 202:
				poll(in, body.length / 20);
				break;
			case 152:
				r = trend(requestId, in);
				break;
			case 150:
				r = kline(requestId, in, false);
				break;
			case 156:
				r = kline(requestId, in, true);
				break;
			case 151:
				r = ticks(requestId, in);
				break;
			case 57:
				r = deals(requestId);
				break;
			case 56:
				r = marketList(requestId);
				break;
			case 59:
				r = tradeTimes(requestId);
				break;
			case 400:
				saveWatchList(in);
				r = new QuoteServer.Reply(400, requestId);
				break;
			default:
				break;
			}
		}
		if (r != null) {
			QuoteServer.send(out, r, session);
		}
	}

	// ---- the market's data on the wire

	static byte[] fixed(String text, int size) {
		byte[] b = new byte[size];
		byte[] t = text.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(t, 0, b, 0, Math.min(size, t.length));
		return b;
	}

	static String key(DataInputStream in, int size) throws IOException {
		byte[] b = new byte[size];
		in.readFully(b);
		int n = 0;
		while (n < size && b[n] != 0) {
			n++;
		}
		return new String(b, 0, n, StandardCharsets.UTF_8).trim();
	}

	/** PlanMessage: short market id | code[16]. */
	static void planMessage(DataOutputStream o, Market.Contract k) throws IOException {
		o.writeShort(k.exchange.id);
		o.write(fixed(k.code, 16));
	}

	/** KLine: PlanMessage | name[32] (UTF-8, as the client reads names) | trade code[16] | byte digits. */
	static void kLine(DataOutputStream o, Market.Contract k) throws IOException {
		planMessage(o, k);
		o.write(fixed(k.name, 32));
		o.write(fixed(k.code, 16));
		o.writeByte(k.digits);
	}

	/** RawHoldingEntry: KLine | float previous close | float last | int interest | int previous interest | float amount. */
	static void row(DataOutputStream o, Market.Contract k) throws IOException {
		kLine(o, k);
		o.writeFloat((float) k.preClose);
		o.writeFloat((float) k.price);
		o.writeInt((int) k.interest);
		o.writeInt((int) k.preInterest);
		o.writeFloat((float) k.amount);
	}

	/** A row of a list page (52/53): RawHoldingEntry | the contract's 250 quote record. */
	private void listRow(DataOutputStream o, Market.Contract k) throws IOException {
		synchronized (market) {
			row(o, k);
			quote(o, k);
		}
	}

	private Market.Contract find(DataInputStream in) throws IOException {
		in.readShort();
		return market.find(key(in, 16));
	}

	long midnight() {
		return market.midnight();
	}

	private static long dayStamp(int yyyymmdd) {
		Calendar c = Calendar.getInstance();
		c.set(yyyymmdd / 10000, yyyymmdd / 100 % 100 - 1, yyyymmdd % 100, 0, 0, 0);
		return c.getTimeInMillis() / 1000;
	}

	// ---- 52 list page, 53 rank: short total | short rows | rows (RawHoldingEntry | 250 quote record)

	/**
	 * The contracts of a market (an exchange id), of a sub-market (see subId), or for 0 (主力行情) the main contract of
	 * each futures product, the one with the most open interest.
	 */
	private List<Market.Contract> contractsOf(int id) {
		List<Market.Contract> list = new ArrayList<Market.Contract>();
		for (Market.Contract k : market.contracts) {
			if (k.exchange.id == id || subId(k) == id || id == 0 && k.exchange.type == 0 && main(k)) {
				list.add(k);
			}
		}
		return list;
	}

	private boolean main(Market.Contract k) {
		for (Market.Contract c : k.exchange.contracts) {
			if (product(c).equals(product(k)) && c.interest > k.interest) {
				return false;
			}
		}
		return true;
	}

	/** A product's sub-market: its exchange id * 100 + its place among the exchange's products (from 1). */
	static int subId(Market.Contract k) {
		List<String> products = new ArrayList<String>();
		for (Market.Contract c : k.exchange.contracts) {
			if (!products.contains(product(c))) {
				products.add(product(c));
			}
		}
		return k.exchange.id * 100 + products.indexOf(product(k)) + 1;
	}

	/** The product of a contract: the letters of its code. */
	static String product(Market.Contract k) {
		int n = 0;
		while (n < k.code.length() && Character.isLetter(k.code.charAt(n))) {
			n++;
		}
		return k.code.substring(0, n);
	}

	private QuoteServer.Reply page(int type, int requestId, List<Market.Contract> list, int start, int count) throws IOException {
		QuoteServer.Reply r = new QuoteServer.Reply(type, requestId);
		int first = Math.max(0, Math.min(start, list.size()));
		int n = Math.max(0, Math.min(count, list.size() - first));
		r.body.writeShort(list.size());
		r.body.writeShort(n);
		for (int i = first; i < first + n; i++) {
			listRow(r.body, list.get(i));
		}
		page = LIST;
		listTotal = list.size();
		polled = new ArrayList<Market.Contract>(list.subList(first, first + n));
		return r;
	}

	private QuoteServer.Reply listPage(int requestId, DataInputStream in) throws IOException {
		int id = in.readShort();
		int kind = in.readByte();
		int begin = in.readShort();
		int count = in.readShort();
		in.readByte();
		int replyType = in.readByte();
		return page(replyType, requestId, contractsOf(id), begin, count);
	}

	/** The value a sort column (RankRequest.sortType: the list's column id, as BlockView names them) reads. */
	private static double column(Market.Contract k, int column) {
		double base = k.preClose;
		double[] v = { 0, k.price, k.price - base, (k.price - base) / base, k.volume,
				k.ticks.isEmpty() ? 0 : k.ticks.get(k.ticks.size() - 1).volume, k.bid(0), k.ask(0), k.bidVolume,
				k.askVolume, k.interest, k.interest - k.preInterest, k.open, k.high, k.low, base, base, k.average(),
				k.amount, 1, 0, 0, 0, (k.high - k.low) / base };
		return column > 0 && column < v.length ? v[column] : 0;
	}

	private QuoteServer.Reply rank(int requestId, DataInputStream in) throws IOException {
		final int column = in.readByte();
		final int order = in.readByte();
		int start = in.readShort();
		int count = in.readShort();
		in.readByte();
		in.readByte();
		int markets = in.readByte();
		in.readInt();
		List<Market.Contract> list = new ArrayList<Market.Contract>();
		for (int i = 0; i < markets; i++) {
			in.readByte();
			list.addAll(contractsOf(in.readShort()));
		}
		Comparator<Market.Contract> by = column == 0 ? Comparator.comparing((Market.Contract k) -> k.code)
				: Comparator.comparingDouble((Market.Contract k) -> column(k, column));
		Collections.sort(list, order == 1 || column == 0 ? by : by.reversed());
		return page(53, requestId, list, start, count);
	}

	// ---- 51 records, 54/58 search, 154 code rows

	private QuoteServer.Reply records(int requestId, DataInputStream in, int n) throws IOException {
		QuoteServer.Reply r = new QuoteServer.Reply(51, requestId);
		for (int i = 0; i < n; i++) {
			Market.Contract k = find(in);
			if (k != null) {
				kLine(r.body, k);
			}
		}
		return r;
	}

	/** Every contract whose trade code starts with the key (any case); an empty body when none does. */
	private QuoteServer.Reply search(int type, int requestId, String key) throws IOException {
		QuoteServer.Reply r = new QuoteServer.Reply(type, requestId);
		for (Market.Contract k : market.contracts) {
			if (!key.isEmpty() && k.code.toLowerCase().startsWith(key.toLowerCase())) {
				kLine(r.body, k);
			}
		}
		return r;
	}

	private QuoteServer.Reply codeRows(int requestId, DataInputStream in, int n) throws IOException {
		QuoteServer.Reply r = new QuoteServer.Reply(154, requestId);
		for (int i = 0; i < n; i++) {
			in.readShort();
			Market.Contract k = market.find(key(in, 16));
			if (k != null) {
				row(r.body, k);
				if (requestId == 222) {
					synchronized (market) {
						quote(r.body, k);
					}
				}
			}
		}
		return r;
	}

	// ---- 202 poll and the pushes

	private void poll(DataInputStream in, int n) throws IOException {
		List<Market.Contract> list = new ArrayList<Market.Contract>();
		for (int i = 0; i < n; i++) {
			pollMode = in.readShort();
			Market.Contract k = find(in);
			if (k != null) {
				list.add(k);
			}
		}
		polled = list;
		if (n == 0) {
			page = NONE;
		}
		if (page == TICKS && !list.isEmpty()) {
			List<Market.Tick> t = list.get(0).ticks;
			tickSent = t.isEmpty() ? 0 : t.get(t.size() - 1).time;
		}
	}

	private static void pushAll() {
		for (QuoteMarket m : live) {
			try {
				m.push();
			} catch (IOException e) {
				live.remove(m);
			}
		}
	}

	/**
	 * The pushed contracts in the form the open page reads them: a list (or a poll of mode 9) gets its rows again as
	 * 52, in the 53 layout; the trend page gets 250 quote records; the tick page gets its new ticks as 251.
	 */
	private void push() throws IOException {
		QuoteServer.Reply r;
		synchronized (this) {
			if (polled.isEmpty() || page == KLINE) {
				return;
			}
			synchronized (market) {
				if (pollMode == 9 || page == LIST || page == NONE) {
					r = new QuoteServer.Reply(52, 0);
					r.body.writeShort(page == LIST ? listTotal : watchCounts.getOrDefault(user, polled.size()));
					r.body.writeShort(polled.size());
					for (Market.Contract k : polled) {
						listRow(r.body, k);
					}
				} else if (page == TREND) {
					r = new QuoteServer.Reply(250, 0);
					for (Market.Contract k : polled) {
						quote(r.body, k);
					}
				} else {
					r = new QuoteServer.Reply(251, 0);
					Market.Contract k = polled.get(0);
					int last = tickSent;
					for (Market.Tick t : k.ticks) {
						if (t.time > tickSent) {
							planMessage(r.body, k);
							tick(r.body, k, t);
							last = t.time;
						}
					}
					tickSent = last;
					if (r.bytes.size() == 0) {
						return;
					}
				}
			}
		}
		QuoteServer.send(out, r, session);
	}

	/** EntryRecord (250): short length | PlanMessage | byte type | int flags | the flagged fields | five levels a side. */
	private void quote(DataOutputStream o, Market.Contract k) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream b = new DataOutputStream(bytes);
		planMessage(b, k);
		b.writeByte(0);
		// the amount goes as an int: one past its range stays with the row's float amount (RawHoldingEntry)
		boolean amount = k.amount <= Integer.MAX_VALUE;
		b.writeInt(1 | 4 | 8 | 16 | 32 | 64 | 128 | 256 | 512 | 1024 | 2048 | 4096 | (amount ? 8192 : 0) | 16384 | 65536 | 131072);
		Market.Tick last = k.ticks.isEmpty() ? null : k.ticks.get(k.ticks.size() - 1);
		b.writeInt((int) (midnight() + (last == null ? market.now() : last.time)));
		for (double v : new double[] { k.price, k.open, k.high, k.low, k.average(), k.preClose, k.preClose }) {
			b.writeFloat((float) v);
		}
		long inner = 0;
		for (int i = 1; i < k.ticks.size(); i++) {
			inner += k.ticks.get(i).price < k.ticks.get(i - 1).price ? k.ticks.get(i).volume : 0;
		}
		b.writeInt((int) k.volume);
		b.writeInt(last == null ? 0 : last.volume);
		b.writeInt((int) k.interest);
		b.writeInt((int) Math.min(inner, k.volume));
		if (amount) {
			b.writeInt((int) k.amount);
		}
		b.writeInt((int) k.preInterest);
		b.writeFloat(1f);
		b.writeByte(5 | 5 << 4);
		for (int i = 0; i < 5; i++) {
			b.writeFloat((float) k.bid(i));
			b.writeInt(k.bidVolume + i * 3);
		}
		for (int i = 0; i < 5; i++) {
			b.writeFloat((float) k.ask(i));
			b.writeInt(k.askVolume + i * 2);
		}
		o.writeShort(bytes.size() + 2);
		o.write(bytes.toByteArray());
	}

	/** BodyBlock: int time | float price | int lots | int open interest | byte 1 sell, 2 buy | 2 zero bytes. */
	private void tick(DataOutputStream o, Market.Contract k, Market.Tick t) throws IOException {
		int i = k.ticks.indexOf(t);
		double before = i > 0 ? k.ticks.get(i - 1).price : k.open;
		o.writeInt((int) (midnight() + t.time));
		o.writeFloat((float) t.price);
		o.writeInt(t.volume);
		o.writeInt((int) t.interest);
		o.writeByte(t.price < before ? 1 : 2);
		o.writeShort(0);
	}

	// ---- 152 minute trend, 150/156 K-line, 151 ticks

	/**
	 * 152 {PlanMessage, byte source, int date, byte offset, short first minute, short last minute} -> PlanMessage |
	 * float previous settle | float previous close | int date | byte 0 | per minute of the walk from the first minute on:
	 * short minute of the day | float price | float average | int lots | float open interest.
	 */
	private QuoteServer.Reply trend(int requestId, DataInputStream in) throws IOException {
		Market.Contract k = find(in);
		in.readByte();
		in.readInt();
		in.readByte();
		int first = in.readShort();
		int end = in.readShort();
		page = TREND;
		polled.clear();
		QuoteServer.Reply r = new QuoteServer.Reply(152, requestId);
		if (k == null) {
			return r;
		}
		synchronized (market) {
			planMessage(r.body, k);
			r.body.writeFloat((float) k.preClose);
			r.body.writeFloat((float) k.preClose);
			r.body.writeInt(market.today);
			r.body.writeByte(0);
			for (Market.Minute m : k.minutes) {
				int minute = m.time / 100 * 60 + m.time % 100;
				if (minute >= first && minute <= end) {
					r.body.writeShort(minute);
					r.body.writeFloat((float) m.price);
					r.body.writeFloat((float) m.average);
					r.body.writeInt((int) m.volume);
					r.body.writeFloat(m.interest);
				}
			}
		}
		return r;
	}

	/**
	 * 150 {PlanMessage, byte mode, byte offset, byte source, byte period, int up to (seconds), int tag} and 156
	 * {PlanMessage, byte source, byte kind, short count, byte offset, byte period, int up to, int tag} -> short bars |
	 * per bar, oldest first: int start (seconds) | float open, high, low, close, lots, amount. Modes: 1 1 min, 2 5 min,
	 * 3 15 min, 4 30 min, 5 60 min, 10 day, 11 week, 12 month; 156 kind 1 = bars of count minutes, kind 0 = of count
	 * months.
	 */
	private QuoteServer.Reply kline(int requestId, DataInputStream in, boolean detail) throws IOException {
		Market.Contract k = find(in);
		int minutes = 0, months = 0;
		boolean weeks = false;
		if (detail) {
			in.readByte();
			int kind = in.readByte();
			int count = Math.max(1, in.readShort());
			if (kind == 1) {
				minutes = count;
			} else {
				months = count;
			}
		} else {
			int mode = in.readByte();
			in.readByte();
			in.readByte();
			int[] byMode = { 1, 1, 5, 15, 30, 60, 1, 120, 240, 1 };
			if (mode == 12) {
				months = 1;
			} else if (mode == 11) {
				weeks = true;
			} else if (mode < byMode.length) {
				minutes = byMode[mode];
			}
		}
		in.readByte();
		long upTo = in.readInt() & 0xFFFFFFFFL;
		page = KLINE;
		polled.clear();
		List<double[]> bars = new ArrayList<double[]>();
		if (k != null) {
			synchronized (market) {
				if (minutes > 0) {
					for (Market.Minute m : k.minutes) {
						long start = midnight() + (m.time / 100 * 60 + m.time % 100) / minutes * minutes * 60L;
						add(bars, start, m.open, m.high, m.low, m.price, m.volume, m.volume * m.average * k.unit);
					}
				} else {
					Calendar c = Calendar.getInstance();
					for (Market.Bar d : k.days) {
						long start = dayStamp(d.date);
						if (weeks || months > 0) {
							c.setTimeInMillis(start * 1000);
							if (weeks) {
								c.add(Calendar.DAY_OF_MONTH, Calendar.MONDAY - c.get(Calendar.DAY_OF_WEEK));
							} else {
								int month = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
								c.set(Calendar.DAY_OF_MONTH, 1);
								c.add(Calendar.MONTH, -(month % months));
							}
							start = dayStamp(c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH));
						}
						add(bars, start, d.open, d.high, d.low, d.close, d.volume, d.amount);
					}
				}
			}
		}
		QuoteServer.Reply r = new QuoteServer.Reply(detail ? 156 : 150, requestId);
		int from = bars.size();
		while (from > 0 && bars.get(from - 1)[0] > upTo) {
			from--;
		}
		int first = Math.max(0, from - 300);
		r.body.writeShort(from - first);
		for (double[] b : bars.subList(first, from)) {
			r.body.writeInt((int) b[0]);
			for (int i = 1; i < 7; i++) {
				r.body.writeFloat((float) b[i]);
			}
		}
		return r;
	}

	/** Adds to the last bar when it starts at the same time, else opens a new one. */
	private static void add(List<double[]> bars, long start, double open, double high, double low, double close, double volume, double amount) {
		double[] b = bars.isEmpty() ? null : bars.get(bars.size() - 1);
		if (b != null && b[0] == start) {
			b[2] = Math.max(b[2], high);
			b[3] = Math.min(b[3], low);
			b[4] = close;
			b[5] += volume;
			b[6] += amount;
		} else {
			bars.add(new double[] { start, open, high, low, close, volume, amount });
		}
	}

	/**
	 * 151 {PlanMessage, short mode, short end minute, short count, short date, short type} -> PlanMessage | float
	 * previous close | float previous settle | float last | int ticks | byte 0 | the last count ticks, oldest first.
	 */
	private QuoteServer.Reply ticks(int requestId, DataInputStream in) throws IOException {
		Market.Contract k = find(in);
		in.readShort();
		in.readShort();
		int count = in.readShort();
		page = TICKS;
		polled.clear();
		QuoteServer.Reply r = new QuoteServer.Reply(151, requestId);
		if (k == null) {
			return r;
		}
		synchronized (market) {
			List<Market.Tick> list = k.ticks.subList(Math.max(0, k.ticks.size() - count), k.ticks.size());
			planMessage(r.body, k);
			r.body.writeFloat((float) k.preClose);
			r.body.writeFloat((float) k.preClose);
			r.body.writeFloat((float) k.price);
			r.body.writeInt(list.size());
			r.body.writeByte(0);
			for (Market.Tick t : list) {
				tick(r.body, k, t);
			}
		}
		return r;
	}

	// ---- 57 deals, 56 market list, 59 trade times

	/** 57 -> per contract: code[16] | float last | int lots. */
	private QuoteServer.Reply deals(int requestId) throws IOException {
		QuoteServer.Reply r = new QuoteServer.Reply(57, requestId);
		synchronized (market) {
			for (Market.Contract k : market.contracts) {
				r.body.write(fixed(k.code, 16));
				r.body.writeFloat((float) k.price);
				r.body.writeInt((int) k.volume);
			}
		}
		return r;
	}

	/**
	 * 56 -> MarketItem per product: short id (exchange id * 100 + n) | short type (its exchange) | name[16] |
	 * fullName[32] | code[16]; then the products again for the code dialog's exchange buttons: id -(sub-market id), type
	 * 3000 + exchange id - 1, named by their search key: the product code, a one-letter one with the contracts' year
	 * digit (m1), as the client's own keys (R.array.dl) and selectByCode's two-character minimum have them.
	 */
	private QuoteServer.Reply marketList(int requestId) throws IOException {
		QuoteServer.Reply r = new QuoteServer.Reply(56, requestId);
		for (int keypad = 0; keypad < 2; keypad++) {
			for (Market.Exchange e : market.exchanges) {
				List<String> done = new ArrayList<String>();
				for (Market.Contract k : e.contracts) {
					String p = product(k);
					if (done.contains(p)) {
						continue;
					}
					done.add(p);
					r.body.writeShort(keypad == 0 ? subId(k) : -subId(k));
					r.body.writeShort(keypad == 0 ? e.id : 3000 + e.id - 1);
					String name = keypad == 0 ? k.name.replaceAll("[0-9]+$", "") : k.code.substring(0, Math.max(2, p.length()));
					r.body.write(fixed(name, 16));
					r.body.write(fixed(e.name + name, 32));
					r.body.write(fixed(p, 16));
				}
			}
		}
		return r;
	}

	/** 59 -> per market: int id | 8 zero bytes | byte 1 | rule: int day type 0 | int open | int close | short n | n sessions. */
	private QuoteServer.Reply tradeTimes(int requestId) throws IOException {
		QuoteServer.Reply r = new QuoteServer.Reply(59, requestId);
		short[][] sessions = { { 540, 690 }, { 810, 900 } };
		for (Market.Exchange e : market.exchanges) {
			r.body.writeInt(e.id);
			r.body.write(new byte[8]);
			r.body.writeByte(1);
			r.body.writeInt(0);
			r.body.writeInt(sessions[0][0]);
			r.body.writeInt(sessions[sessions.length - 1][1]);
			r.body.writeShort(sessions.length);
			for (short[] s : sessions) {
				r.body.writeShort(s[0]);
				r.body.writeShort(s[1]);
			}
		}
		return r;
	}

	// ---- 400 watch list

	/**
	 * 400 {int length | short 0 | zlib of the records "mk=..\u0001cd=..\u0001nm=..\u0001tc=..\u0001dc=..\u0001ti=..\u0001
	 * tt=..\u0001\n" | byte 0}: kept for the user as XML elements with those attributes, which the next login reads.
	 */
	private void saveWatchList(DataInputStream in) throws IOException {
		int length = in.readInt();
		in.readShort();
		byte[] packed = new byte[Math.max(0, length - 1)];
		in.readFully(packed);
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		try (InputStream z = new InflaterInputStream(new ByteArrayInputStream(packed))) {
			byte[] buf = new byte[4096];
			for (int n; (n = z.read(buf)) > 0;) {
				plain.write(buf, 0, n);
			}
		}
		StringBuilder xml = new StringBuilder("<list>\n");
		int count = 0;
		for (String record : plain.toString("UTF-8").split("\n")) {
			if (record.isEmpty()) {
				continue;
			}
			xml.append("<item");
			for (String field : record.split("\u0001")) {
				int eq = field.indexOf('=');
				if (eq > 0) {
					xml.append(' ').append(field, 0, eq).append("=\"")
							.append(field.substring(eq + 1).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"))
							.append('"');
				}
			}
			xml.append("/>\n");
			count++;
		}
		xml.append("</list>\n");
		File f = watchFiles.get(user);
		if (f == null) {
			f = File.createTempFile("stubs-watch-", ".xml");
			f.deleteOnExit();
		}
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(xml.toString().getBytes(StandardCharsets.UTF_8));
		}
		watchFiles.put(user, f);
		watchCounts.put(user, count);
	}
}
