// Stand-in trade server for tests and the start command (not part of the app). It speaks the trade wire protocol
// written at the top of StubServers.java and keeps the accounts of stubs/data/accounts.txt with their funds,
// orders, deals and holdings; orders and cancels change them, and an order at or through the current price of
// the market walk fills at that price.
package stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class TradeServer extends StubServers.Endpoint {

	static final class Holding {
		Market.Contract contract;
		String side;
		boolean today;
		int amount;
		int frozen;
		double average;
	}

	static final class Order {
		long number;
		int time;
		Market.Contract contract;
		String side;
		String eo;
		double price;
		int amount;
		int dealt;
		String status = "1";
		double frozenMoney;
		/** For a closing order: the lots it holds back, as pairs of holding and amount. */
		List<Object[]> frozenLots = new ArrayList<Object[]>();
	}

	static final class Deal {
		Order order;
		long number;
		int time;
		double price;
		int amount;
	}

	static final class Account {
		String id;
		String password;
		double firstBalance;
		double closeProfit;
		double fees;
		List<Order> orders = new ArrayList<Order>();
		List<Deal> deals = new ArrayList<Deal>();
		List<Holding> holdings = new ArrayList<Holding>();
	}

	private final Market market;
	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, Long> lastSeen = new HashMap<String, Long>();
	/** A session that sends nothing for this long is refused with -64. */
	public volatile long idleLimitMillis = 20 * 60 * 1000L;
	/** Each answer waits this long first (a slow server, for tests). */
	public volatile long replyDelayMillis = 0;
	/** The next answer stops halfway through its body and the connection closes (a line that drops, for tests). */
	public volatile boolean cutNextReply;
	/** Heartbeats (200) received so far. */
	public volatile int heartbeats;
	private final Random random = new Random();
	private long nextOrder = 1001;
	private long nextDeal = 5001;

	TradeServer(int port, Market market, List<String[]> rows) throws IOException {
		super(port, "trade");
		this.market = market;
		for (String[] r : rows) {
			if (r[0].equals("trade")) {
				Account a = new Account();
				a.id = r[1];
				a.password = StubServers.encodePassword(r[2]);
				a.firstBalance = Double.parseDouble(r[3]);
				accounts.put(a.id, a);
			} else if (r[0].equals("hold")) {
				Holding h = new Holding();
				h.contract = market.find(r[2]);
				h.side = r[3];
				h.amount = Integer.parseInt(r[4]);
				h.average = Double.parseDouble(r[5]);
				accounts.get(r[1]).holdings.add(h);
			}
		}
		market.addListener(this::matchResting);
	}

	/** Puts back the password of an account (a test that changed it). */
	public synchronized void setPassword(String account, String plain) {
		accounts.get(account).password = StubServers.encodePassword(plain);
	}

	/** Ends every session: the next request of a logged-in client is refused with -1. */
	public synchronized void expireSessions() {
		sessions.clear();
	}

	@Override
	void serve(Socket s) throws IOException {
		DataInputStream in = new DataInputStream(s.getInputStream());
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		while (true) {
			short command;
			int packed, plain, encoding;
			try {
				in.readShort();
				command = in.readShort();
				packed = in.readInt();
				plain = in.readInt();
				in.readInt();
				in.readByte();
				encoding = in.readByte();
				in.readByte();
				in.readByte();
				in.readInt();
			} catch (IOException end) {
				return;
			}
			byte[] body = new byte[packed];
			in.readFully(body);
			if (encoding == 1) {
				body = StubServers.inflate(body, plain);
			}
			try {
				Thread.sleep(replyDelayMillis);
			} catch (InterruptedException e) {
				return;
			}
			String reply = answer(command, fields(body));
			byte[] text = reply.getBytes(StandardCharsets.UTF_8);
			byte[] wire = StubServers.deflate(text);
			synchronized (out) {
				out.writeShort(0x2324);
				out.writeShort(command);
				out.writeInt(wire.length);
				out.writeInt(text.length);
				out.writeInt(0);
				out.writeByte(3);
				out.writeByte(1);
				out.writeByte(0);
				out.writeByte(1);
				out.writeInt(0);
				out.write(wire, 0, cutNextReply ? wire.length / 2 : wire.length);
				out.flush();
			}
			if (cutNextReply) {
				cutNextReply = false;
				s.close();
				return;
			}
		}
	}

	/** The request's names and the values of its one row. */
	private static Map<String, String> fields(byte[] body) {
		List<String> items = new ArrayList<String>();
		int from = 0;
		for (int i = 0; i < body.length; i++) {
			if (body[i] == 1) {
				items.add(new String(body, from, i - from, StandardCharsets.UTF_8));
				from = i + 1;
			}
		}
		Map<String, String> m = new HashMap<String, String>();
		int n = Integer.parseInt(items.get(0).trim());
		for (int c = 0; c < n && 2 + n + c < items.size(); c++) {
			m.put(items.get(2 + c), items.get(2 + n + c));
		}
		return m;
	}

	static String table(String[] names, List<String[]> rows) {
		StringBuilder b = new StringBuilder();
		b.append(names.length).append('\u0001').append(rows.size()).append('\u0001');
		for (String n : names) {
			b.append(n).append('\u0001');
		}
		for (String[] r : rows) {
			for (String v : r) {
				b.append(v).append('\u0001');
			}
		}
		return b.toString();
	}

	private static String result(String errorNo, String errorInfo) {
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] { errorNo, errorInfo });
		return table(new String[] { "error_no", "error_info" }, rows);
	}

	private static String ok() {
		return result("0", "");
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	private String time(int seconds) {
		return market.today + " " + String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	synchronized String answer(int command, Map<String, String> f) {
		if (command == 200) {
			heartbeats++;
		}
		if (command == 201) {
			Account a = accounts.get(f.get("account"));
			if (a == null || !a.password.equals(f.get("password"))) {
				return result("-2", "客户号或密码错误！");
			}
			String no = String.valueOf(100000 + random.nextInt(900000));
			sessions.put(no, a.id);
			lastSeen.put(no, System.currentTimeMillis());
			List<String[]> rows = new ArrayList<String[]>();
			rows.add(new String[] { "0", no, "1", a.id });
			return table(new String[] { "error_no", "session_no", "branch_no", "fund_account" }, rows);
		}
		String no = f.get("session_no");
		Account a = accounts.get(sessions.get(no));
		if (a == null || !a.id.equals(f.get("account"))) {
			return result("-1", "身份不合法，请重新登陆！");
		}
		long now = System.currentTimeMillis();
		if (now - lastSeen.get(no) > idleLimitMillis) {
			sessions.remove(no);
			return result("-64", "操作停止时间超过20分钟，请重新登录！");
		}
		if (command == 200) {
			return ok();
		}
		lastSeen.put(no, now);
		if (!a.password.equals(f.get("password"))) {
			if (command == 202) {
				return result("-1", "原口令不正确!");
			}
			return result("-1", "身份不合法，请重新登陆！");
		}
		switch (command) {
		case 202:
			a.password = f.get("new_password");
			return ok();
		case 203:
			return funds(a);
		case 204:
			return commodities(f.get("stock_code"));
		case 301:
			return order(a, f);
		case 302:
			return cancel(a, f.get("entrust_no"));
		case 501:
			return orders(a, false);
		case 502:
			return deals(a);
		case 503:
			return holdings(a);
		case 504:
			return orders(a, true);
		default:
			return result("-9", "不支持的功能号" + command);
		}
	}

	/** The sixteen values of reply 203, in its column order. */
	private double[] fundValues(Account a) {
		double margin = 0, floating = 0, frozen = 0;
		synchronized (market) {
			for (Holding h : a.holdings) {
				margin += h.amount * h.average * h.contract.unit * h.contract.marginRate;
				double move = (h.contract.price - h.average) * h.amount * h.contract.unit;
				floating += h.side.equals("B") ? move : -move;
			}
		}
		for (Order o : a.orders) {
			if (o.status.equals("1")) {
				frozen += o.frozenMoney;
			}
		}
		double todayBalance = a.firstBalance + a.closeProfit - a.fees;
		double balance = todayBalance + floating;
		return new double[] { 0, a.firstBalance, 0, 0, 0, todayBalance, 0, margin, a.closeProfit, frozen, 0, a.fees,
				balance - margin - frozen, floating, 0, balance };
	}

	private String funds(Account a) {
		double[] v = fundValues(a);
		String[] row = new String[v.length];
		row[0] = a.id;
		for (int i = 1; i < v.length; i++) {
			row[i] = money(v[i]);
		}
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(row);
		return table(new String[] { "trade_id", "first_balance", "last_caution", "last_income", "io_fund", "today_balance",
				"other", "today_caution", "today_income", "freeze", "other_freeze", "today_fee", "today_enable",
				"booking_income", "impawn", "balance" }, rows);
	}

	private String commodities(String code) {
		List<String[]> rows = new ArrayList<String[]>();
		synchronized (market) {
			for (Market.Contract k : market.contracts) {
				if (code == null || code.trim().isEmpty() || k.code.equalsIgnoreCase(code.trim())) {
					String margin = String.format("%.2f", k.marginRate * 100);
					rows.add(new String[] { k.code, String.valueOf(k.unit), k.format(k.tick), k.format(k.upLimit),
							k.format(k.downLimit), k.name, "1", margin, margin, String.valueOf(market.today), "0",
							money(k.fee), money(k.fee), "0", money(k.fee), money(k.fee) });
				}
			}
		}
		return table(new String[] { "stock_code", "trade_unit", "price_minchange", "up_price", "down_price", "stock_name",
				"bail_type", "buy_bail", "sell_bail", "last_day", "charge_con_type", "charge_con_buy", "charge_con_sell",
				"charge_tra_type", "charge_tra_buy", "charge_tra_sell" }, rows);
	}

	private String order(Account a, Map<String, String> f) {
		Market.Contract k = market.find(f.get("stock_code"));
		if (k == null) {
			return result("-3", "商品代码不存在！");
		}
		double price;
		int amount;
		try {
			price = Double.parseDouble(f.get("entrust_price").trim());
			amount = Integer.parseInt(f.get("entrust_amount").trim());
		} catch (NumberFormatException e) {
			return result("-4", "委托价格或数量不正确！");
		}
		if (amount <= 0) {
			return result("-4", "委托价格或数量不正确！");
		}
		if (price > k.upLimit || price < k.downLimit) {
			return result("-5", "委托价格超出涨跌停板！");
		}
		Order o = new Order();
		o.contract = k;
		o.side = f.get("entrust_bs");
		o.eo = f.get("eo_flag");
		o.price = price;
		o.amount = amount;
		o.time = market.now();
		if (o.eo.equals("0")) {
			o.frozenMoney = price * amount * k.unit * k.marginRate + k.fee * amount;
			if (o.frozenMoney > fundValues(a)[12]) {
				return result("-6", "可用资金不足！");
			}
		} else {
			String held = o.side.equals("B") ? "S" : "B";
			int left = amount;
			for (int pass = 0; pass < 2 && left > 0; pass++) {
				// 平今 (2) closes today's lots only; 转让 (1) closes earlier lots first, then today's.
				boolean today = o.eo.equals("2") || pass == 1;
				if (o.eo.equals("2") && pass == 1) {
					break;
				}
				for (Holding h : a.holdings) {
					if (h.contract == k && h.side.equals(held) && h.today == today && left > 0) {
						int n = Math.min(left, h.amount - h.frozen);
						if (n > 0) {
							o.frozenLots.add(new Object[] { h, n });
							left -= n;
						}
					}
				}
			}
			if (left > 0) {
				o.frozenLots.clear();
				return result("-7", "可平仓数量不足！");
			}
			for (Object[] lot : o.frozenLots) {
				((Holding) lot[0]).frozen += (Integer) lot[1];
			}
		}
		o.number = nextOrder++;
		a.orders.add(o);
		match(a, o);
		return ok();
	}

	private String cancel(Account a, String number) {
		for (Order o : a.orders) {
			if (String.valueOf(o.number).equals(number.trim()) && o.status.equals("1")) {
				o.status = "5";
				for (Object[] lot : o.frozenLots) {
					((Holding) lot[0]).frozen -= (Integer) lot[1];
				}
				return ok();
			}
		}
		return result("-8", "该委托已成交或已撤单，不能撤单！");
	}

	private void matchResting() {
		synchronized (this) {
			for (Account a : accounts.values()) {
				for (Order o : a.orders) {
					match(a, o);
				}
			}
		}
	}

	/** A resting order whose price is at or through the current price fills there, all of it. */
	private void match(Account a, Order o) {
		Market.Contract k = o.contract;
		double p;
		synchronized (market) {
			p = k.price;
		}
		if (!o.status.equals("1") || (o.side.equals("B") ? o.price < p : o.price > p)) {
			return;
		}
		o.status = "7";
		o.dealt = o.amount;
		Deal d = new Deal();
		d.order = o;
		d.number = nextDeal++;
		d.time = market.now();
		d.price = p;
		d.amount = o.amount;
		a.deals.add(d);
		a.fees += k.fee * o.amount;
		if (o.eo.equals("0")) {
			Holding h = null;
			for (Holding x : a.holdings) {
				if (x.contract == k && x.side.equals(o.side) && x.today) {
					h = x;
				}
			}
			if (h == null) {
				h = new Holding();
				h.contract = k;
				h.side = o.side;
				h.today = true;
				a.holdings.add(h);
			}
			h.average = (h.average * h.amount + p * o.amount) / (h.amount + o.amount);
			h.amount += o.amount;
		} else {
			for (Object[] lot : o.frozenLots) {
				Holding h = (Holding) lot[0];
				int n = (Integer) lot[1];
				double move = (p - h.average) * n * k.unit;
				a.closeProfit += h.side.equals("B") ? move : -move;
				h.frozen -= n;
				h.amount -= n;
				if (h.amount == 0) {
					a.holdings.remove(h);
				}
			}
		}
	}

	private String orders(Account a, boolean cancellable) {
		List<String[]> rows = new ArrayList<String[]>();
		for (Order o : a.orders) {
			if (!cancellable) {
				rows.add(new String[] { String.valueOf(o.number), time(o.time), o.contract.code, o.side, o.eo,
						o.contract.format(o.price), String.valueOf(o.amount), o.status, String.valueOf(o.dealt),
						String.valueOf(o.status.equals("1") ? o.amount - o.dealt : 0), timeFlag(o) });
			} else if (o.status.equals("1")) {
				rows.add(new String[] { String.valueOf(o.number), time(o.time), o.contract.code, o.side, o.eo,
						o.contract.format(o.price), String.valueOf(o.amount), o.status, timeFlag(o) });
			}
		}
		if (cancellable) {
			return table(new String[] { "entrust_no", "entrust_time", "stock_code", "entrust_bs", "eo_flag",
					"entrust_price", "entrust_amount", "entrust_status", "time_flag" }, rows);
		}
		return table(new String[] { "entrust_no", "entrust_time", "stock_code", "entrust_bs", "eo_flag", "entrust_price",
				"entrust_amount", "entrust_status", "entrust_deal", "entrust_less", "time_flag" }, rows);
	}

	/** 0 = opening order, 1 = closes today's lots, 2 = closes earlier lots. */
	private static String timeFlag(Order o) {
		return o.eo.equals("0") ? "0" : o.eo.equals("2") ? "1" : "2";
	}

	private String deals(Account a) {
		List<String[]> rows = new ArrayList<String[]>();
		for (Deal d : a.deals) {
			Order o = d.order;
			rows.add(new String[] { String.valueOf(o.number), time(d.time), String.valueOf(d.number), o.contract.code,
					o.side, o.eo, o.contract.format(d.price), String.valueOf(d.amount), timeFlag(o) });
		}
		return table(new String[] { "entrust_no", "business_time", "deal_no", "stock_code", "entrust_bs", "eo_flag",
				"business_price", "business_amount", "time_flag" }, rows);
	}

	private String holdings(Account a) {
		List<String[]> rows = new ArrayList<String[]>();
		for (Holding h : a.holdings) {
			rows.add(new String[] { h.contract.code, h.side, String.valueOf(h.amount), String.valueOf(h.amount - h.frozen),
					money(h.average), h.today ? "1" : "2" });
		}
		return table(new String[] { "stock_code", "entrust_bs", "hold_amount", "hold_enable", "avg", "time_flag" }, rows);
	}
}
