// Stand-in servers for tests and the start command (not part of the app): one program that serves the auth,
// quote, push and trade servers on 127.0.0.1, from the data in stubs/data and the state it keeps.
//
// Wire layouts (all numbers big-endian, as java.io.DataInput/DataOutput; text is UTF-8 unless said otherwise).
//
// Trade server (link.TradeClient / protocol.PacketHeader):
//   header, 24 bytes: short magic 0x2324 | short command | int requestId = length of the body that follows |
//   int userId = length of the plain body | int bodyLength 0 | byte platform | byte encoding | byte reserved |
//   byte version 1 | int checksum 0.
//   body: encoding 1 = zlib (java.util.zip.Deflater/Inflater, StringUtil.compress/decompress); platform 1 or 3 =
//   StringUtil.encode/decode, which keep the bytes as they are. Requests come with platform 3, encoding 1;
//   replies go out the same way.
//   plain body = table text, each item ended by 0x01: colCount, rowCount, colCount names, then rowCount rows of
//   colCount values. Requests have rowCount 1. A failed request is answered with the columns error_no, error_info
//   (error_no -1 = session no longer valid, -64 = idle too long); a list reply carries only its own columns.
//   Values never contain a backslash. The password field is the text com.common.Encoder.encode gives.
//
// Auth server (core.QuoteRefresher / TradeSession.handleAuthReply):
//   frame both ways = plan.model.HeaderRecord, 22 bytes: byte 0x23 | byte 3 | int countA = body length on the wire |
//   int countB = plain length | short command | int crc 0 | byte flags (low nibble > 0 = zlib) | byte tag |
//   int checksum 0; then the body: PacketCodec text, UTF-8 lines "Key=Value\n".
//   request 1 login {User, Pwd, Ver, IMEI} -> 1 auth data (the keys TradeSession.processAuthData reads, then
//   "Server=tag,name,ip,port,lineType,used,total,market,code,codeAlt,value,key,message" lines, QT = quote,
//   TD = trade) or 50 {Text} refusal;
//   The auth data grants each right of the account (accounts.txt) with a line "Function=id,1"; 01 is the market right
//   (TradeSession.applyStatus: marketCount 1). The expiry reminder and the upgrade prompt (AuthInfo) read
//   RDays (days from today to the expiry date, negative once past), RUrl (renewal address), ETip (expiry tip),
//   EDate (the expiry date, yyyy-MM-dd) and RFlag (restart flag: "1" = prompt to upgrade to Ver).
//   request 2 set token {User, Pwd, Tk} -> 2 {Text}; request 4 change password {User, Pwd, NewPwd} -> 4 {Text}.
//
// Quote server (core.TradeStreamClient / TradeSession.dispatchPacket; plan.model.PacketHeader):
//   header, 15 bytes: int length (header included) | short type | int sessionId | int requestId | byte flags;
//   the stub answers with flags 0 and echoes the requestId.
//   4 version (sub 126) -> 4 with requestId = protocol version 2, body short server version.
//   1 keepalive {int clientId} -> 1 {int server version}.
//   2 login (core.model.LoginBody: userName[16], password[16], ...) -> 2 (core.model.SessionInfo): int server
//     version | int session id | short market count | Contract per market (short id = stubs/data market id, byte type
//     0, byte tradeMode 0, short unit 1, byte digits, byte site 0, byte count, count x (short start, short end)
//     minutes: 540-690, 810-900) | short tab count | per market: byte id, name[16] UTF-16LE; then 200 right after.
//   200 (pushed) {int server time: seconds since the epoch = today's local midnight + the market clock}.
//   202 poll {n x (short mode, short market, code[16])} -> 202 {int n}.
//   300 error: short command | byte code | short length | message bytes (UTF-8).
//   Market screens (QuoteMarket.java; names in records UTF-8): 52 list page / 53 rank -> 53 {short total, short rows,
//   RawHoldingEntry = KLine + preSettle, last, interest, previous interest, amount; then its 250 quote record}; 54/58 search -> KLine per match;
//   154 -> RawHoldingEntry per code (requestId 222, the order page's quote: each followed by its 250 quote record);
//   51 -> KLine per key; 152 -> trend points; 150/156 -> bars; 151 -> ticks; 57 (asked
//   after the login: the auth reply's server value 1 says deal info waits) / 56 market list / 59 trade times; 400 watch list (named by the auth reply's File=). The rows of the
//   page just sent (52/53), or after a 202 poll the polled contracts, are pushed every walk step as the open page reads
//   them (52 page, 250 quotes, 251 ticks).
//   Text services (QuoteInfo.java; data stubs/data/news.txt):
//   1001/1002 text tables: items ended by 0x01; a request is colCount, 0, 0, names, values; a reply is one or more
//     tables colCount, rowCount, 0, names, rows. 1002 {Market, Code, Name, TradeCode} names the contract of the news
//     list that follows -> 1002 requestId 0 (the client reads the table the requestId names) {InfoIndex, Content,
//     Code}: the contract's own column (1001 up; its news for its market id or its code) and its name, or 0 and "".
//     1001 {InfoIndex, BeginPos, Count} -> a head table {InfoIndex, BeginPos, TotalCount} and the rows {InfoIndex,
//     DataType, InfoType, ChildDataType, Content, UpdateTime}: index 50 = the columns (DataType 1, ChildDataType 1),
//     headed by the own column of the contract named just before; a column = its news titles, newest first (1, 2);
//     a news index = its text (DataType 2). 1001 {InfoIndex, Market, Code, ...} (F10) -> {ChildDataType 1, Content}.
//   550 {short kind, int 0} -> short kind | int rows | 12 zero bytes | rows of 101 bytes (plan.model.ObjectRecord):
//     short 0 | short days valid | short market | code[16] (space-padded to 6 characters: the client shows
//     its first 6) | float market | float order id | float 0 | float upper | float lower (0 and 0 in an alert) |
//     float 0 | short flags (1 upper, 2 lower) | 2 shorts 0 | int created (s) | int alert time | byte state (1 set,
//     2 triggered) | 16 zero | name[16] UTF-8 | float price (now, or at the alert) | float 0. Kind 1 = the orders,
//     kind 2 = the alerts: an order whose bound the price crossed raises one when the alerts are next asked for.
//   551 add {byte flags | code[16] | int market | int upper | int lower | int days | 3 ints 0 | 2 shorts 0 | 16 zero}
//     -> short 1 | the stored order as 553 lays it out; more than 20 orders -> 300 code 100 "too much warn".
//   553 change {long id | short market | code[16] | byte 0 | byte 0 | float price | float upper | float lower |
//     int begin | int end | byte flags | byte status | remark[17]} -> 553 (empty). 552 delete {short mode | short
//     count | count x short id | 16 zero} -> 552 (empty).
//   600-605 bodies are PacketCodec text ("Key=Value\n"). The server pushes 600 {InfoID, InfoType (1 broadcast, else
//     a message group key), Time, Title, Content}; the client acks with a 600 request (kept, not answered).
//     605 -> one "groupKey=groupName" line per group; 601 {InfoType = group, InfoID = newest id held, Count} ->
//     Action=0, Key, Counter (messages in the group), "Item=id,id,title,time" for the newer ones, oldest first;
//     602 {InfoID} -> InfoID, Time, Title, Content; 604 {DeviceTK, ...} -> 604 (empty).
//
// Push server (core.PushClient / PushManager, plan.model.MessageHeader):
//   header, 32 bytes: int type | int length = 32 + body length | 24 bytes of zero. body = UTF-8 JSON text.
//   3 login (body: whatever StringUtil.requestBytes() gives; "imei" and "user_name" are read when present)
//     -> 4 (body {"result":"0"}); 7 heartbeat {"imei","user_name"} -> 8; the server pushes
//   5 {"info_id","title","content","create_time","info_type"} (all strings) and the client answers 6 {"imei","id"}.
//
// Upgrade download (UpgradeServer, port stubs.http.port 18806): HTTP/1.0 "GET /name" -> the file stubs/data/name.
//   The auth reply's upAd names it (a bare file name in accounts.txt becomes http://127.0.0.1:18806/name).
package stubs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class StubServers {

	/** Default ports; each can be changed with the system property named beside it. */
	public static final int AUTH_PORT = Integer.getInteger("stubs.auth.port", 18801);
	public static final int QUOTE_PORT = Integer.getInteger("stubs.quote.port", 18802);
	public static final int PUSH_PORT = Integer.getInteger("stubs.push.port", 18803);
	public static final int TRADE_PORT = Integer.getInteger("stubs.trade.port", 18804);
	public static final int HTTP_PORT = Integer.getInteger("stubs.http.port", 18806);
	public static final String HOST = "127.0.0.1";

	public final Market market;
	public final AuthServer auth;
	public final QuoteServer quote;
	public final TradeServer trade;
	public final PushServer push;
	public final UpgradeServer http;
	private final List<QuoteServer> moreQuotes = new ArrayList<QuoteServer>();
	private final ScheduledExecutorService walker;

	private StubServers(File data) throws IOException {
		market = new Market(read(new File(data, "contracts.txt")), Long.getLong("stubs.seed", 7L),
				Integer.getInteger("stubs.clock", 10 * 3600));
		List<String[]> accounts = read(new File(data, "accounts.txt"));
		auth = new AuthServer(AUTH_PORT, accounts);
		quote = new QuoteServer(QUOTE_PORT, market);
		trade = new TradeServer(TRADE_PORT, market, accounts);
		push = new PushServer(PUSH_PORT);
		http = new UpgradeServer(HTTP_PORT, data, auth);
		walker = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "stubs-walk");
			t.setDaemon(true);
			return t;
		});
		long ms = Long.getLong("stubs.walkMs", 1000L);
		walker.scheduleAtFixedRate(market::step, ms, ms, TimeUnit.MILLISECONDS);
	}

	/** Starts all four servers, with the data in the directory named by stubs.data (default stubs/data). */
	public static StubServers start() throws IOException {
		return new StubServers(new File(System.getProperty("stubs.data", "stubs/data")));
	}

	/** Serves one more quote server on the given port, on the same market, and names it in the auth reply. */
	public QuoteServer addQuoteServer(String name, int port) throws IOException {
		QuoteServer q = new QuoteServer(port, market);
		moreQuotes.add(q);
		auth.quoteServers.add(new String[] { name, String.valueOf(port) });
		return q;
	}

	public void stop() {
		walker.shutdownNow();
		auth.close();
		quote.close();
		for (QuoteServer q : moreQuotes) {
			q.close();
		}
		trade.close();
		push.close();
		http.close();
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub servers on " + HOST + ": auth " + AUTH_PORT + ", quote " + QUOTE_PORT + ", push "
				+ PUSH_PORT + ", trade " + TRADE_PORT);
		Thread.currentThread().join();
	}

	/** Lines of a data file split on '|', comments and blank lines left out. */
	static List<String[]> read(File f) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (!line.trim().isEmpty() && !line.startsWith("#")) {
					rows.add(line.split("\\|", -1));
				}
			}
		}
		return rows;
	}

	static byte[] deflate(byte[] plain) {
		Deflater d = new Deflater();
		d.setInput(plain);
		d.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished()) {
			out.write(buf, 0, d.deflate(buf));
		}
		d.end();
		return out.toByteArray();
	}

	static byte[] inflate(byte[] packed, int plainLength) throws IOException {
		Inflater i = new Inflater();
		i.setInput(packed);
		byte[] out = new byte[plainLength];
		try {
			int n = 0;
			while (n < plainLength && !i.finished()) {
				int k = i.inflate(out, n, plainLength - n);
				if (k == 0 && (i.needsInput() || i.needsDictionary())) {
					break;
				}
				n += k;
			}
		} catch (DataFormatException e) {
			throw new IOException(e);
		} finally {
			i.end();
		}
		return out;
	}

	/** The password as the app sends it: com.common.Encoder.encode, the MD5 of the UTF-8 bytes in lowercase hex. */
	static String encodePassword(String plain) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A TCP server on the loopback address: one thread per connection; the subclass reads and answers. */
	abstract static class Endpoint {
		final ServerSocket server;
		final List<Socket> open = new ArrayList<Socket>();

		Endpoint(int port, String name) throws IOException {
			server = new ServerSocket();
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(InetAddress.getByName(HOST), port), 50);
			Thread t = new Thread(this::accept, "stubs-" + name);
			t.setDaemon(true);
			t.start();
		}

		private void accept() {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					synchronized (open) {
						open.add(s);
					}
					Thread t = new Thread(() -> {
						try {
							serve(s);
						} catch (IOException e) {
							// the client went away
						} finally {
							synchronized (open) {
								open.remove(s);
							}
							try {
								s.close();
							} catch (IOException e) {
							}
						}
					}, "stubs-conn");
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					// closed
				}
			}
		}

		/** Reads requests from the socket and answers them until the stream ends. */
		abstract void serve(Socket s) throws IOException;

		/** Drops every open connection (the server keeps listening). */
		public void dropConnections() {
			synchronized (open) {
				for (Socket s : open) {
					try {
						s.close();
					} catch (IOException e) {
					}
				}
				open.clear();
			}
		}

		void close() {
			try {
				server.close();
			} catch (IOException e) {
			}
			dropConnections();
		}
	}
}
