// Stand-in server code for tests and the start command (not part of the app): the market state that the stub
// quote and trade servers share. Contracts come from stubs/data/contracts.txt; their prices move by a seeded
// random walk, and the quotes, ticks, minute trend and day bars are all read from that walk.
package stubs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public final class Market {

	static final class Exchange {
		int id;
		String name;
		String tradeType;
		String shortName;
		/** The quote kind (Contract.type at the quote login): 0 futures, 1 stock, 2 forex, 3 index. */
		int type;
		List<Contract> contracts = new ArrayList<Contract>();
	}

	/** One trade of the walk: seconds of the day, price, lots, open-interest change, open interest after it. */
	static final class Tick {
		int time;
		double price;
		int volume;
		int interestChange;
		long interest;
	}

	/** One minute of the trend: hhmm, last price, average price, lots in that minute, its open/high/low, interest. */
	static final class Minute {
		int time;
		double price;
		double average;
		long volume;
		double open, high, low;
		long interest;
	}

	/** One bar: date yyyyMMdd, time hhmm (0 for day bars), open, high, low, close, lots, amount. */
	static final class Bar {
		int date;
		int time;
		double open, high, low, close;
		long volume;
		double amount;
		long interest;
	}

	static final class Contract {
		Exchange exchange;
		String code;
		String name;
		double preClose, open, high, low, price, upLimit, downLimit;
		int unit;
		double tick;
		double marginRate;
		int digits;
		double fee;
		long volume;
		double amount;
		long interest, preInterest;
		int bidVolume, askVolume;
		List<Tick> ticks = new ArrayList<Tick>();
		List<Minute> minutes = new ArrayList<Minute>();
		List<Bar> days = new ArrayList<Bar>();

		double bid(int level) {
			return round(price - tick * (level + 1));
		}

		double ask(int level) {
			return round(price + tick * (level + 1));
		}

		double average() {
			return volume == 0 ? price : round(amount / volume / unit);
		}

		double round(double v) {
			double f = Math.pow(10, digits);
			return Math.round(v * f) / f;
		}

		String format(double v) {
			return String.format("%." + digits + "f", v);
		}
	}

	final List<Exchange> exchanges = new ArrayList<Exchange>();
	final List<Contract> contracts = new ArrayList<Contract>();
	private final Random random;
	/** The market clock: today's date, seconds of the day. It starts at 10:00:00 and runs with real time. */
	final int today;
	private final long startMillis = System.currentTimeMillis();
	private final int startSeconds;
	private final List<Runnable> listeners = new ArrayList<Runnable>();

	Market(List<String[]> rows, long seed, int startSeconds) {
		random = new Random(seed);
		this.startSeconds = startSeconds;
		Calendar c = Calendar.getInstance();
		// a trading day: Saturday and Sunday roll on to Monday, as the client's trading day does
		while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		today = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
		for (String[] r : rows) {
			if (r[0].equals("market")) {
				Exchange e = new Exchange();
				e.id = Integer.parseInt(r[1]);
				e.name = r[2];
				e.tradeType = r[3];
				e.shortName = r[4];
				e.type = r.length > 5 ? Integer.parseInt(r[5]) : 0;
				exchanges.add(e);
			} else if (r[0].equals("contract")) {
				Contract k = new Contract();
				k.exchange = exchange(Integer.parseInt(r[1]));
				k.code = r[2];
				k.name = r[3];
				k.preClose = Double.parseDouble(r[4]);
				k.unit = Integer.parseInt(r[5]);
				k.tick = Double.parseDouble(r[6]);
				double limit = Double.parseDouble(r[7]) / 100;
				k.marginRate = Double.parseDouble(r[8]) / 100;
				k.digits = Integer.parseInt(r[9]);
				k.fee = Double.parseDouble(r[10]);
				k.upLimit = snap(k, k.preClose * (1 + limit));
				k.downLimit = snap(k, k.preClose * (1 - limit));
				k.exchange.contracts.add(k);
				contracts.add(k);
				history(k);
			}
		}
	}

	/** Midnight (local time) of the market's day, seconds since the epoch. */
	long midnight() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(today / 10000, today / 100 % 100 - 1, today % 100);
		return c.getTimeInMillis() / 1000;
	}

	/** The futures markets (kind 0), the ones the quote login offers as tabs. */
	List<Exchange> futures() {
		List<Exchange> list = new ArrayList<Exchange>();
		for (Exchange e : exchanges) {
			if (e.type == 0) {
				list.add(e);
			}
		}
		return list;
	}

	Exchange exchange(int id) {
		for (Exchange e : exchanges) {
			if (e.id == id) {
				return e;
			}
		}
		return null;
	}

	synchronized Contract find(String code) {
		for (Contract k : contracts) {
			if (k.code.equalsIgnoreCase(code.trim())) {
				return k;
			}
		}
		return null;
	}

	/** The last price of a contract of the walk. */
	public synchronized double price(String code) {
		return find(code).price;
	}

	/** The opening price of a contract of the walk. */
	public synchronized double open(String code) {
		return find(code).open;
	}

	/** Seconds of the day on the market clock. */
	int now() {
		return (startSeconds + (int) ((System.currentTimeMillis() - startMillis) / 1000)) % 86400;
	}

	void addListener(Runnable r) {
		listeners.add(r);
	}

	/** Every contract moves one tick up, down or not at all, within its limits; then the listeners run. */
	void step() {
		synchronized (this) {
			int t = now();
			for (Contract k : contracts) {
				move(k, t);
			}
		}
		for (Runnable r : listeners) {
			r.run();
		}
	}

	private static double snap(Contract k, double v) {
		return k.round(Math.round(v / k.tick) * k.tick);
	}

	private void move(Contract k, int t) {
		double p = k.round(k.price + k.tick * (random.nextInt(3) - 1));
		p = Math.max(k.downLimit, Math.min(k.upLimit, p));
		Tick tick = new Tick();
		tick.time = t;
		tick.price = p;
		tick.volume = 1 + random.nextInt(20);
		tick.interestChange = Math.max(-tick.volume, Math.min(tick.volume, random.nextInt(11) - 5));
		k.price = p;
		k.high = Math.max(k.high, p);
		k.low = Math.min(k.low, p);
		k.volume += tick.volume;
		k.amount += tick.volume * p * k.unit;
		k.interest += tick.interestChange;
		tick.interest = k.interest;
		k.bidVolume = 1 + random.nextInt(50);
		k.askVolume = 1 + random.nextInt(50);
		k.ticks.add(tick);
		if (k.ticks.size() > 2000) {
			k.ticks.remove(0);
		}
		int hhmm = t / 3600 * 100 + t / 60 % 60;
		Minute m = k.minutes.isEmpty() ? null : k.minutes.get(k.minutes.size() - 1);
		if (m == null || m.time != hhmm) {
			m = new Minute();
			m.time = hhmm;
			m.open = m.high = m.low = p;
			k.minutes.add(m);
		}
		m.high = Math.max(m.high, p);
		m.low = Math.min(m.low, p);
		m.interest = k.interest;
		m.price = p;
		m.average = k.average();
		m.volume += tick.volume;
		Bar d = k.days.get(k.days.size() - 1);
		d.high = k.high;
		d.low = k.low;
		d.close = p;
		d.volume = k.volume;
		d.amount = k.amount;
		d.interest = k.interest;
	}

	/** 120 earlier trading days walked backward from the previous close, then today from 09:00 up to the clock. */
	private void history(Contract k) {
		Calendar c = Calendar.getInstance();
		double close = k.preClose;
		long interest = 20000 + random.nextInt(80000);
		k.preInterest = interest;
		List<Bar> back = new ArrayList<Bar>();
		while (back.size() < 120) {
			c.add(Calendar.DAY_OF_MONTH, -1);
			int w = c.get(Calendar.DAY_OF_WEEK);
			if (w == Calendar.SATURDAY || w == Calendar.SUNDAY) {
				continue;
			}
			Bar b = new Bar();
			b.date = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
			b.close = close;
			b.open = snap(k, close * (1 + (random.nextDouble() - 0.5) * 0.03));
			b.high = snap(k, Math.max(b.open, b.close) * (1 + random.nextDouble() * 0.01));
			b.low = snap(k, Math.min(b.open, b.close) * (1 - random.nextDouble() * 0.01));
			b.volume = 1000 + random.nextInt(50000);
			b.amount = b.volume * (b.open + b.close) / 2 * k.unit;
			b.interest = interest;
			interest += random.nextInt(2001) - 1000;
			back.add(0, b);
			close = b.open;
		}
		k.days.addAll(back);
		k.open = snap(k, k.preClose + k.tick * (random.nextInt(11) - 5));
		k.price = k.high = k.low = k.open;
		k.interest = k.preInterest;
		Bar d = new Bar();
		d.date = today;
		d.open = d.high = d.low = d.close = k.open;
		k.days.add(d);
		for (int t = 9 * 3600; t < startSeconds && t < 15 * 3600; t += 10) {
			if (t >= 11 * 3600 + 1800 && t < 13 * 3600 + 1800) {
				continue;
			}
			move(k, t);
		}
	}
}
