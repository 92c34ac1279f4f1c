// Stand-in server code for tests and the start command (not part of the app): the quote server's login (2), its
// server time (200) and the idle poll (202), answered from the market state (Market.java).
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class QuoteLogin {

	/** Test hook: while true, a login (2) goes unanswered, as from a server that is slow to log in. */
	public static volatile boolean hold;

	/** Trading sessions of every market, minutes from the trading day's midnight: 09:00-11:30, 13:30-15:00. */
	static final short[][] SESSIONS = { { 540, 690 }, { 810, 900 } };

	private static int sessions = 0;

	private QuoteLogin() {
	}

	/**
	 * 2 login {userName[16], password[16], ...} -> 2: int server version | int session id | short market count |
	 * per market (Contract): short id, byte type (its kind), byte tradeMode 0, short unit 1, byte digits, byte site 0,
	 * byte session count, (short start, short end)... | short tab count | per futures market (tab): byte market id, name[16] UTF-16LE.
	 */
	static QuoteServer.Reply login(QuoteServer q, int requestId, DataInputStream in) throws IOException {
		if (hold) {
			return null;
		}
		QuoteServer.Reply r = new QuoteServer.Reply(2, requestId);
		synchronized (QuoteLogin.class) {
			r.body.writeInt(QuoteServer.SERVER_VERSION);
			r.body.writeInt(++sessions);
		}
		synchronized (q.market) {
			r.body.writeShort(q.market.exchanges.size());
			for (Market.Exchange e : q.market.exchanges) {
				int digits = 0;
				for (Market.Contract k : e.contracts) {
					digits = Math.max(digits, k.digits);
				}
				r.body.writeShort(e.id);
				r.body.writeByte(e.type);
				r.body.writeByte(0);
				r.body.writeShort(1);
				r.body.writeByte(digits);
				r.body.writeByte(0);
				r.body.writeByte(SESSIONS.length);
				for (short[] s : SESSIONS) {
					r.body.writeShort(s[0]);
					r.body.writeShort(s[1]);
				}
			}
			r.body.writeShort(q.market.futures().size());
			for (Market.Exchange e : q.market.futures()) {
				r.body.writeByte(e.id);
				byte[] tab = new byte[16];
				byte[] text = e.name.getBytes(StandardCharsets.UTF_16LE);
				System.arraycopy(text, 0, tab, 0, Math.min(text.length, tab.length));
				r.body.write(tab);
			}
		}
		return r;
	}

	/** 200: int server time, seconds since the epoch: the market day's midnight (local time) plus the market clock. */
	static QuoteServer.Reply time(QuoteServer q) throws IOException {
		QuoteServer.Reply r = new QuoteServer.Reply(200, 0);
		r.body.writeInt((int) q.market.midnight() + q.market.now());
		return r;
	}

	/** 202 poll {per contract: short mode, market key} -> 202 {int count of keys}. */
	static QuoteServer.Reply poll(int requestId, int bodyLength) throws IOException {
		QuoteServer.Reply r = new QuoteServer.Reply(202, requestId);
		r.body.writeInt(bodyLength / 20);
		return r;
	}
}
